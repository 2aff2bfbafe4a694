/*
 * Holds a code, a message and a PolicyInfoObjModel, all defaulting to non-null values.
 */
package star.film.screen.entity

class PolicyInfoModel {
    var code: Int = 0
    var msg: String = ""
    var obj: PolicyInfoObjModel = PolicyInfoObjModel()

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
