/*
 * Tests MakeAlbumActivity end to end under native graphics. Photos handed to
 * MakeAlbumActivity.show play in a GL preview, the filter and transition lists rebuild it, music
 * is picked through PickerMediaActivity, and the complete button saves an MP4 after the video ad.
 * Preview frames are judged from the centre pixel of the preview's bitmap, and the saved file is
 * checked by running ffmpeg and ffprobe as external processes, so both tools must be on the path.
 * adsOn resets the static ad state before each test. The helpers open, tap, pick and record drive
 * the screen the way a user would, and idle advances the main looper between steps.
 */
package star.film.screen.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hw.photomovie.PhotoMoviePlayer;
import com.hw.photomovie.render.GLTextureView;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ConfigServer;
import star.film.screen.App;
import star.film.screen.R;
import star.film.screen.TestMedia;
import star.film.screen.TestMediaStore;
import star.film.screen.TestSupport;
import star.film.screen.activity.MakeAlbumActivity;
import star.film.screen.ad.AdActivity;
import star.film.screen.ad.AdConfig;

/** The photo album screen: photos → preview with filter, transition and music → MP4 after the video ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview shows the photos' real pixels
public class MakeAlbumActivityTest {
    private static ConfigServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MakeAlbumActivity> controller;
    private MakeAlbumActivity album;

    @BeforeClass
    public static void startServer() throws IOException {
        // The path is relative to the working directory the tests run in.
        server = TestSupport.startConfigServer(Paths.get("stubs/server/config.json"));
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopConfigServer(server);
    }

    @Before
    public void adsOn() {
        AdConfig.adDisable = false;
        // Clears which video screen ran and when a video was last watched, so one test's ad
        // doesn't carry over into the next.
        AdActivity.curVideoClass = null;
        AdActivity.lastWatchVideo = 0;
    }

    @After
    public void close() {
        // Skipped when the test has already destroyed the screen, so it is never destroyed twice.
        if (!album.isDestroyed()) controller.destroy();
    }

    @Test
    public void photosWithFilterTransitionAndMusicAreSavedAsMp4AfterTheVideoAd() throws Exception {
        open(TestMedia.image(tmp.newFile("red.png"), "red"), TestMedia.image(tmp.newFile("blue.png"), "blue"));
        GLTextureView preview = album.findViewById(R.id.gl_texture);
        // Waits until playback has moved on to the blue photo, so the later return to red proves
        // the movie was rebuilt and started over.
        TestSupport.waitUntil(20, () -> previewRed(preview) == Boolean.FALSE);

        album.findViewById(R.id.qib_filter).performClick();
        tap(album.findViewById(R.id.recycler_filter), "黑白");
        // The filter shows up as a colour filter on the preview view.
        assertNotNull(preview.getColorFilter());
        album.findViewById(R.id.v_make_album).performClick();
        idle(300);
        // the rebuilt movie starts over at the first photo at once, with the clock standing
        album.findViewById(R.id.qib_turn).performClick();
        tap(album.findViewById(R.id.recycler_turn), "闪动");
        // A loop with its own 10-second deadline: it idles the main looper every 20 ms and fails
        // as soon as the deadline passes.
        for (long end = System.currentTimeMillis() + 10_000; previewRed(preview) != Boolean.TRUE; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }

        // A tone two seconds long, picked as the album's music.
        File music = TestMedia.audio(tmp.newFile("tone.mp3"), 2);
        pick(R.id.qib_music, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Manifest.permission.READ_MEDIA_AUDIO, music);

        File movie = record();
        assertEquals("保存成功！可在系统相册查看~", ShadowToast.getTextOfLatestToast());
        assertTrue(movie.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(movie.getAbsolutePath()));
        // At 1 s the black-and-white filter should give grey: red and green within 20 of each
        // other, and brighter than 40 so the frame isn't black.
        int[] first = centre(movie, 1);
        assertTrue("grey " + first[0] + "," + first[1], Math.abs(first[0] - first[1]) < 20 && first[0] > 40);
        // At 2.75 s the flash transition should have brightened the frame, so its green channel is
        // above 150.
        assertTrue("faded to white", centre(movie, 2.75)[1] > 150);
        // ffprobe prints the codec_type of every stream, so "audio" appearing means the music was
        // muxed in.
        assertTrue(new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", movie.getPath())).contains("audio"));
    }

    @Test
    public void withoutPhotosTheTipShowsAndPickedPhotosPlay() throws IOException {
        open();
        album.findViewById(R.id.topbar_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        // With no photos, the complete button shows a dialog with the tip, and the screen stays
        // open.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未选择图片"));
        assertFalse(album.isFinishing());

        String title = pick(R.id.qib_add, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Manifest.permission.READ_MEDIA_IMAGES,
                TestMedia.image(tmp.newFile("red.png"), "red"));
        // The picker's title is read before anything is ticked, so it shows 0 picked of at most
        // 20.
        assertEquals("选择图片 (0/20)", title);
        GLTextureView preview = album.findViewById(R.id.gl_texture);
        TestSupport.waitUntil(10, () -> previewRed(preview) == Boolean.TRUE);
    }

    @Test
    public void thePreviewPausesWithTheScreenAndStopsWhenItCloses() throws Exception {
        open(TestMedia.image(tmp.newFile("red.png"), "red"));
        // Reads the private player field by reflection, so playback can be checked directly.
        PhotoMoviePlayer player = ReflectionHelpers.getField(album, "mPhotoMoviePlayer");
        TestSupport.waitUntil(10, player::isPlaying);
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        // closed while a new transition's preview is still being prepared
        album.findViewById(R.id.qib_turn).performClick();
        tap(album.findViewById(R.id.recycler_turn), "闪动");
        // Closing runs through the whole lifecycle while the new transition is still being
        // prepared.
        controller.pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Joins every prepare thread so that its late completion has happened before the check
            // that the player stays stopped.
            if (thread.getName().equals("PhotoMoviePrepare")) thread.join();
        }
        idle(300);
        assertFalse(player.isPlaying());
    }

    @Test
    public void backClosesAnOpenListBeforeTheScreen() {
        open();
        RecyclerView turns = album.findViewById(R.id.recycler_turn);
        album.findViewById(R.id.qib_turn).performClick();
        idle(300);
        // Opening a list hides the bottom bar. The first back press closes the list and shows the
        // bar again, and only the second one finishes the screen.
        assertEquals(View.GONE, album.findViewById(R.id.ll_make_album).getVisibility());
        album.onBackPressed();
        idle(300);
        assertEquals(View.GONE, turns.getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.ll_make_album).getVisibility());
        assertFalse(album.isFinishing());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    /** Starts the screen through MakeAlbumActivity.show, as a caller would. */
    private void open(File... photos) {
        ArrayList<MediaModel> models = new ArrayList<>();
        for (File photo : photos) {
            models.add(new MediaModel(photo.getName(), photo.getAbsolutePath(), ""));
        }
        // A plain host activity stands in for the caller. Its started intent is recorded by the
        // shadow and used to build the album screen.
        Activity host = Robolectric.setupActivity(Activity.class);
        MakeAlbumActivity.show(host, models);
        controller = Robolectric.buildActivity(MakeAlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        album = controller.get();
    }

    /** Whether the preview shows the red photo, null while it shows none. */
    private static Boolean previewRed(GLTextureView preview) {
        // null when the preview holds no bitmap drawable. Otherwise "red" means the centre pixel
        // has red above 200 and blue below 60.
        Bitmap frame = preview.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) preview.getDrawable()).getBitmap() : null;
        int centre = frame == null ? 0 : frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        return frame == null ? null : Color.red(centre) > 200 && Color.blue(centre) < 60;
    }

    private static void idle(int ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Taps the item of an opened list that shows the text. */
    private static void tap(RecyclerView list, String text) {
        idle(300);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and laid out before its view holder is read,
            // because findViewHolderForAdapterPosition returns null for positions that are not
            // laid out.
            list.scrollToPosition(i);
            idle(50);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (TestSupport.texts(item).contains(text)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** Taps the button, then ticks the file in the picker it opens and confirms; the picker's first title. */
    private String pick(int button, android.net.Uri collection, String permission, File file) {
        shadowOf(album.getApplication()).grantPermissions(permission);
        TestMediaStore.install();
        TestMediaStore.add(album, collection, file, 2000);
        album.findViewById(button).performClick();
        Intent request = shadowOf(album).getNextStartedActivityForResult().intent;
        // Copies the lifecycle of going behind the picker, then restart, the result and resume in
        // the order a real return takes.
        controller.pause().stop();
        ActivityController<PickerMediaActivity> picker = Robolectric.buildActivity(PickerMediaActivity.class, request).setup();
        String title = ((TextView) picker.get().findViewById(R.id.picker_title)).getText().toString();
        RecyclerView list = picker.get().findViewById(R.id.picker_list);
        // The picker fills its list asynchronously, so this waits until a row exists before
        // clicking it.
        TestSupport.waitUntil(10, () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        picker.get().findViewById(R.id.picker_confirm).performClick();
        controller.restart();
        shadowOf(album).receiveResult(request, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        controller.resume();
        picker.destroy();
        return title;
    }

    /** Taps the complete button, lets the video ad close and waits for the screen to close; the new movie. */
    private File record() {
        File folder = new File(App.getContext().getVideoPath());
        // Names already in the folder are recorded first, so only the movie this run creates is
        // counted.
        List<String> before = Arrays.asList(folder.list());
        album.findViewById(R.id.topbar_right_btn).performClick();
        // Completing covers the video ad and the encoding, so the wait here is long.
        TestSupport.waitUntil(60, album::isFinishing);
        File[] movies = folder.listFiles((dir, name) -> name.matches("video_.*\\.mp4") && !before.contains(name));
        assertEquals(1, movies.length);
        return movies[0];
    }

    /** The average colour of the movie's centre at the given second. */
    private static int[] centre(File movie, double seconds) throws Exception {
        // Seeks to the given second and takes one frame, crops its centre 16×16 and scales that to
        // a single pixel, which averages it. The result is written to stdout as raw rgb24, three
        // bytes.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", movie.getPath(), "-frames:v", "1",
                "-vf", "crop=16:16,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "pipe:1");
        // & 0xff turns Java's signed bytes into 0 to 255.
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    private static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        // stdout is read in full before waitFor, so a full output pipe cannot block the process.
        // The exit code must then be 0.
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return out;
    }
}
