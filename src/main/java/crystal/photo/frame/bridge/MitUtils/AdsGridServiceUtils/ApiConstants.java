/*
 * Names the ad service endpoint, the form field keys and values, and the form content type that
 * AdsManager and TrendingAppActivity send; the grid screen requests ad type 3 and AdsManager
 * requests ad type 5.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

public class ApiConstants {

    // Ad endpoint
    public static final String AD_ENDPOINT = "getad.php";
    public static final String PARAM_PACKAGE_NAME = "packagename";

    // Ad types
    public static final String PARAM_AD_TYPE = "adtype";
    public static final String AD_TYPE_1 = "1";
    public static final String AD_TYPE_2 = "2";
    public static final String AD_TYPE_5 = "5";
    public static final String AD_TYPE_3 = "3";

    // Click tracking
    public static final String PARAM_FROM_PACKAGE = "frompackagename";
    public static final String PARAM_CLICKED_PACKAGE = "clickedpackagename";

    // Content type
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
}
