/*
 * Response body for the policy request: a status code compared with the constants, a message, and
 * obj.privContent.
 */
package star.film.screen.entity;

public class PolicyModel {

    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;

    public Obj obj;
    public int code;
    public String msg;

    public static class Obj{

        public String privContent;

    }
}
