/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the int "type"
 * extra. showRule() starts it with ShowPolicy or ShowUserAgreement. init() sets up the WebView,
 * titles the top bar and fires one of two form posts to api/getPolicyInfo. A 200 response loads a
 * remote page built from the returned pageUrl, while any other code or a network error loads the
 * matching HTML file from the app's assets. Every page that finishes loading gets two JavaScript
 * calls that pass in the company and app names.
 */
package star.film.screen.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.ResourceObserver;

import rxhttp.wrapper.param.RxHttp;

import star.film.screen.base.BaseActivity;
import star.film.screen.entity.ChannelIdConfig;
import star.film.screen.entity.PolicyInfoModel;

import tda.dczljq.ygbwyh.R;

public class PrivacyActivity extends BaseActivity {

    /**
     * Values for the "type" extra; init() treats any value other than ShowPolicy as the user
     * agreement.
     */
    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement = 1;
    @BindView(star.film.screen.R.id.webView)
    WebView webView;

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;


    @Override
    protected int getContentViewId() {
        return star.film.screen.R.layout.activity_privacy;
    }

    public static void showRule(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // A missing extra defaults to ShowPolicy, so the policy is shown.
        int type = getIntent().getIntExtra("type", ShowPolicy);
        // JavaScript must be enabled for the evaluateJavascript calls made after each page load to
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every page finishes, including the asset fallbacks, and has an effect
                // only if the loaded page defines setCompany and textModify; both result callbacks
                // ignore the returned value.
                webView.evaluateJavascript("setCompany('" + getString(star.film.screen.R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                webView.evaluateJavascript("textModify('" + getString(star.film.screen.R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            }
        });
        if (type == ShowPolicy) {

            topBar.setTitle("隐私政策");
            getPolicyInfo();
        } else {
            topBar.setTitle("用户协议");
            getUserRule();

        }

        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

    }

    /**
     * Sends the same request as getPolicyInfo except for the umengid value, which selects the user
     * agreement, and falls back to user_agreement.html.
     */
    private void getUserRule() {

        showLoading("加载中...");
        RxHttp.postForm("api/getPolicyInfo")
                .add("umengid", "tda.dczljq.ygbwyh.UserRule")
                .add("channelId", ChannelIdConfig.getValue())
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyInfoModel>() {
                    @Override
                    public void onNext(PolicyInfoModel policyInfo) {
                        System.out.println("onNext: " + policyInfo);
                        // hideLoading() is called from onNext, onError and onComplete, so the
                        // loading indicator is dismissed whichever terminal callback arrives.
                        hideLoading();
                        if (policyInfo.getCode() == 200) {
                            // The address is the fixed base with the server's pageUrl appended
                            // directly after its trailing slash, e.g. a pageUrl of "p1.html" ends
                            // the address with "/m/p1.html".
                            String url = policyInfo.getObj().getPageUrl();
                            webView.loadUrl("http://pages.example/m/" + url);
                        } else {
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed request, such as one made with no network, still shows the
                        // bundled agreement instead of an empty view.
                        hideLoading();
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }
                });


    }

    /**
     * Loads the privacy policy by the same flow as getUserRule, using the base umengid and
     * privacy_policy.html as the fallback.
     */
    private void getPolicyInfo() {

        showLoading("加载中...");
        RxHttp.postForm("api/getPolicyInfo")
                .add("umengid", "tda.dczljq.ygbwyh")
                .add("channelId", ChannelIdConfig.getValue())
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyInfoModel>() {
                    @Override
                    public void onNext(PolicyInfoModel policyInfo) {
                        System.out.println("onNext: " + policyInfo);
                        hideLoading();
                        if (policyInfo.getCode() == 200) {
                            String url = policyInfo.getObj().getPageUrl();
                            webView.loadUrl("http://pages.example/m/" + url);
                        } else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        hideLoading();
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        hideLoading();
                    }
                });

    }
}
