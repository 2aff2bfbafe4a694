/*
 * Shows one DataModel's title, origin, rating, directors, actors, synopsis and poster.
 * showDetail() puts the model into the intent as an extra. init() reads it back, sets the top bar
 * title and fills the views through initView().
 */
package star.film.screen.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import star.film.screen.R;
import star.film.screen.ad.AdActivity;
import star.film.screen.entity.DataModel;

public class ShowDetailActivity extends AdActivity {

    @BindView(tda.dczljq.ygbwyh.R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_locationName)
    TextView tv_locationName;
    @BindView(R.id.tv_rating)
    TextView tv_rating;
    @BindView(R.id.tv_directors)
    TextView tv_directors;
    @BindView(R.id.tv_actors)
    TextView tv_actors;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.img)
    ImageView img;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_detail_show;
    }

    /**
     * DataModel has to be Serializable, because init() reads the extra back with
     * getSerializableExtra and casts it.
     */
    public static void showDetail(Context context, DataModel model) {
        Intent intent = new Intent(context, ShowDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected void init() {

        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        // Expects the activity to have been started through showDetail(), which always supplies
        // this extra.
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");

        topBar.setTitle(model.title);
        initView(model);

    }

    private void initView(DataModel model) {

        tv_title.setText(model.title);
        tv_locationName.setText("产地：" + model.locationName);
        tv_rating.setText("评分：" + model.rating);
        tv_directors.setText("导演：" + model.directors);
        tv_actors.setText("演员：" + model.actors);
        String content = model.content;
        // Removes the literal two-character text slash-n, not a newline character, from the
        // synopsis, e.g. "a/nb" becomes "ab".
        if (content.contains("/n")) {
            content = content.replace("/n", "");
        }
        tv_content.setText("简介：" + content);
        // The launcher icon stays in place as a placeholder until Glide has loaded the image from
        // model.img.
        Glide.with(activity).load(model.img).placeholder(R.mipmap.ic_launcher).into(img);

    }


}
