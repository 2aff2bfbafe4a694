/*
 * Holds the base address and relative paths for the policy and config-by-key requests.
 */
package star.film.screen.entity;

public class ApiConfig {
    public static final String baseUrl = "http://api.example/m/";

    public static final String getPolicyInfo = "api/getPolicyInfo";
    public static final String queryConfigByKey = "api/queryConfigByKey";
}
