/*
 * Demonstrates the media picker: four buttons each launch one picker request, and the result is
 * shown as a tip anchored to the top bar. The launcher is registered in onAttach, so it exists
 * before initKotlinWidget wires the buttons to it. The request code sent with each launch comes
 * back in the result and selects the message, so the codes in the click handlers and in the when
 * branches have to match.
 */
package star.film.screen.fragment

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import star.film.screen.R
import star.film.screen.base.BaseFragment

class TestFragment : BaseFragment() {

    /**
     * Stays null until onAttach registers it; the buttons call it with ?. so a click before
     * registration does nothing.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cancelled picks (isPicker false) show nothing. For example, picking 3 images from the
        // second button returns request code 2, which shows a tip with the count 3.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                when (result.requestCode) {
                    1 -> {
                        // Code 1 is launched with picture() and no max, so only the first entry is
                        // read, and it is cast to MediaModel to get its path.
                        val model = result.resultData[0] as MediaModel
                        // The result can arrive after the view is gone, so view?. passes a null
                        // anchor instead of throwing.
                        showNormalTip(view?.findViewById<View>(R.id.topBar), model.path)
                    }
                    2 -> {
                        showNormalTip(
                            view?.findViewById<View>(R.id.topBar),
                            "选择了" + result.resultData.size + "张图片"
                        )
                    }
                    3 -> {
                        showNormalTip(
                            view?.findViewById<View>(R.id.topBar),
                            "选择了" + result.resultData.size + "个视频"
                        )
                    }
                    4 -> {
                        showNormalTip(
                            view?.findViewById<View>(R.id.topBar),
                            "选择了" + result.resultData.size + "个音频"
                        )
                    }
                }
            }
        }
    }

    override fun initKotlinWidget() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar)
            .setTitle(R.string.app_name)
        requireView().findViewById<Button>(R.id.btn_picker1)
            .setOnClickListener {
                // Request codes 1–4 here select the matching branch in the onAttach callback.
                pickerMedia?.launch(PickerMediaParameter().picture().requestCode(1))
            }
        requireView().findViewById<Button>(R.id.btn_picker2)
            .setOnClickListener {
                pickerMedia?.launch(PickerMediaParameter().picture().max(9).requestCode(2))
            }
        requireView().findViewById<Button>(R.id.btn_picker3)
            .setOnClickListener {
                pickerMedia?.launch(PickerMediaParameter().video().max(9).requestCode(3))
            }
        requireView().findViewById<Button>(R.id.btn_picker4)
            .setOnClickListener {
                pickerMedia?.launch(PickerMediaParameter().audio().max(9).requestCode(4))
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_test
    }

    override fun init() {}
}
