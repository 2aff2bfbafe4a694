/*
 * First screen of the flow: it either shows the privacy dialog or goes straight on to
 * LauncherActivity.
 */
package star.film.screen.activity;

import android.content.Intent;

import star.film.screen.R;
import star.film.screen.base.BaseActivity;
import star.film.screen.view.PrivacyDialog;

public class StartActivity extends BaseActivity {


    @Override
    protected void init() {

        // If showPrivacy returns true, the dialog decides: accepting opens LauncherActivity and
        // declining just closes. If it returns false, the launcher starts at once. Every path
        // finishes this activity, so back does not return here.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onYesClick() {

                startActivity(new Intent(activity, LauncherActivity.class));
                finish();
            }

            @Override
            public void onNoClick() {
                finish();
            }
        })) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();

        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_ui;
    }
}
