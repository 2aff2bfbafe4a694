/*
 * Drives ImageTPActivity with solid-colour PNGs written to a temporary folder and passed as
 * MODEL_LIST. It covers paging and its end-of-list toasts, the auto-play choice, a watermark and a
 * text sticker, re-picking through the media picker, and the intent sent to TPActivity. Native
 * graphics mode renders real bitmaps, so the tests can compare pixel colours. Each test must
 * assign controller, because the @After method destroys it.
 */
package star.film.screen.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quexin.pickmedialib.MediaModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestMediaStore;
import star.film.screen.TestSupport;
import star.film.screen.activity.ImageTPActivity;
import star.film.screen.activity.TPActivity;

/** Picture casting: paging, stickers merged into the picture, re-picking and the cast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTPActivityTest {
    /**
     * Gives each test a fresh folder for its generated pictures.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by open or directly by a test; close() destroys it after every test.
     */
    private ActivityController<ImageTPActivity> controller;
    private ImageTPActivity activity;

    @After
    public void close() {
        controller.destroy();
    }

    /**
     * At least one colour is required, because colors[0] is read to wait for the first picture.
     */
    private void open(String... colors) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (String color : colors) {
            File file = TestMedia.image(new File(tmp.getRoot(), color + ".png"), color);
            list.add(new MediaModel(file.getName(), file.getPath(), ""));
        }
        controller = Robolectric.buildActivity(ImageTPActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class)
                        .putParcelableArrayListExtra("MODEL_LIST", list)).setup();
        activity = controller.get();
        waitForColor(colors[0]);
    }

    /** Waits until the picture shown is of the given colour. */
    private void waitForColor(String color) {
        ImageView image = activity.findViewById(R.id.iv_image);
        // Polls until the view holds a decoded bitmap whose pixel (5, 5) is near the colour,
        // because loading finishes after setup.
        TestSupport.waitUntil(10, () -> image.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5), Color.parseColor(color)));
    }

    /** Whether two colours are the same but for the rounding of ffmpeg's colour conversion. */
    private static boolean near(int a, int b) {
        // Sums the absolute channel differences and accepts totals under 30; for example, red
        // (255,0,0) against (250,3,0) gives 5 + 3 + 0 = 8, which passes.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    private void tap(int id) {
        // Idling runs whatever the click posted before the next check.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapRow(int listId, int position) {
        Cast.row(activity.findViewById(listId), position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesAddsAWatermarkAndATextStickerMergesThemIntoPngsAndCasts() throws IOException {
        open("red", "blue");
        tap(R.id.iv_up);
        assertEquals("没有上一张了", Cast.toast());
        // The chosen row's index comes back as AUTO_PLAY 2 in the cast intent.
        tapRow(R.id.recycler_view_auto_play, 2); // 5S
        tap(R.id.tv_edit);
        tapRow(R.id.recycler_view_edit, 1); // watermarks
        tapRow(R.id.recycler_watermark, 2); // the province, white on a dark box
        tap(R.id.qib_sure_watermark);
        tap(R.id.iv_next); // applies the sticker before paging
        confirm();
        // Only after the sticker dialog is confirmed does this tap move on to the second picture.
        tap(R.id.iv_next);
        waitForColor("blue");
        tap(R.id.iv_next);
        assertEquals("没有下一张了", Cast.toast());

        // Now on the blue picture, so the text sticker is merged into that one.
        tapRow(R.id.recycler_view_edit, 2); // text sticker
        ((EditText) activity.findViewById(R.id.et_text)).setText("投屏");
        tap(R.id.qib_sure_text);
        tap(R.id.topbar_right_btn);
        confirm();

        assertNull(shadowOf(activity).getNextStartedActivity()); // the first tap only applied the sticker
        tap(R.id.topbar_right_btn);
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertEquals(TPActivity.class.getName(), cast.getComponent().getClassName());
        // TYPE 1 marks a picture cast; the video flow in TpFragmentTest expects 2.
        assertEquals(1, cast.getIntExtra("TYPE", 0));
        assertEquals(2, cast.getIntExtra("AUTO_PLAY", -1));
        ArrayList<MediaModel> sent = cast.getParcelableArrayListExtra("MODEL_LIST");
        Bitmap red = merged(sent.get(0));
        assertTrue(near(Color.RED, red.getPixel(0, 0)));
        // The chosen watermark draws white, and the source picture is solid red, so any white
        // pixel must come from the merge.
        assertTrue("the watermark's text is drawn into the picture", count(red, Color.WHITE) > 0);
        Bitmap blue = merged(sent.get(1));
        assertTrue(near(Color.BLUE, blue.getPixel(0, 0)));
        // The source is solid blue, so fewer blue pixels than the total means something was drawn
        // over it.
        assertTrue("the sticker is drawn into the picture", count(blue, Color.BLUE) < blue.getWidth() * blue.getHeight());
    }

    private void confirm() {
        // Finds the first view showing the confirm text in the latest dialog and clicks it.
        Cast.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** The picture that applying stickers saved as PNG in the app's image folder. */
    private static Bitmap merged(MediaModel model) throws IOException {
        File file = new File(model.getPath());
        // The merged file must be a new PNG in the app's image folder, not the input in the
        // temporary folder.
        assertEquals(new File(App.getContext().getImgPath()), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Visits every pixel and counts those near the colour, using the same tolerance as near.
     */
    private static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += near(color, bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void rePickingMorePicturesLetsItPageThem() {
        open("red");
        // With a single picture there is nothing to page to, so the next arrow is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_next).getVisibility());
        // The installed media store makes blue.png visible to the picker that row 0 of the edit
        // list opens.
        TestMediaStore.install();
        TestMediaStore.add(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                TestMedia.image(new File(tmp.getRoot(), "blue.png"), "blue"), 0);
        tap(R.id.tv_edit);
        tapRow(R.id.recycler_view_edit, 0);
        Cast.pick(activity, 1); // red comes ticked on top; tick blue too
        // The re-pick replaced the list with two pictures, so paging is offered again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_next).getVisibility());
        tap(R.id.iv_next);
        waitForColor("blue");
        tap(R.id.topbar_right_btn);
        ArrayList<MediaModel> sent = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("MODEL_LIST");
        assertEquals(2, sent.size());
    }

    @Test
    public void withoutPicturesItCloses() {
        // No MODEL_LIST extra: the activity shows a toast and finishes.
        controller = Robolectric.buildActivity(ImageTPActivity.class).setup();
        assertEquals("请选择图片", Cast.toast());
        assertTrue(controller.get().isFinishing());
    }
}
