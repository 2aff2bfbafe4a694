/*
 * Mutable location text used by watermark rows, preset to fixed defaults.
 */
package star.film.screen.entity

class WatermarkLocationModel {
    var province = "北京"
    var city = "海淀区"
    var district = "海信大厦"
    var longitude = "116°27"
    var latitude = "43°58"
}
