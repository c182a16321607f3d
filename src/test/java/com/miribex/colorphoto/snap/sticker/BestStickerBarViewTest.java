/*
 * Wires a SnapPicView and a sticker layer together, as the editor does, and then chooses a sticker
 * from BestStickerBarView. The choice listener loads the sticker's image asynchronously and adds
 * it to the layer. The test polls until the layer counts one sticker, then renders the view at
 * twice its size and checks that the sticker's art appears at the output's centre.
 */
package com.miribex.colorphoto.snap.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.miribex.colorphoto.snap.activity.SnapPicView;
import com.miribex.colorphoto.snap.widget.ISShowTextStickerView;
import com.miribex.libsquare.view.SquareView;

import org.dobest.instatextview.textview.InstaTextView;
import org.dobest.lib.resource.WBImageRes;
import org.dobest.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BestStickerBarViewTest {
    private Bitmap result;

    @Test
    public void chosenStickerIsAddedCountedAndRendered() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnapPicView view = new SnapPicView(activity);
        InstaTextView insta = new InstaTextView(activity);
        // The layer is added as a child of the InstaTextView and is then reached through
        // getShowTextView.
        insta.addView(new ISShowTextStickerView(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 300));
        root.addView(insta, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Linked both ways, as the editor links them.
        insta.getShowTextView().setStickerCanvasView(view.getStickerCanvasView());
        view.getStickerCanvasView().setStickerCallBack(insta.getShowTextView());
        final ISShowTextStickerView layer = (ISShowTextStickerView) insta.getShowTextView();
        final WBRes[] chosen = new WBRes[1];

        BestStickerBarView bar = new BestStickerBarView(activity);
        bar.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {
            @Override
            public void onStickerClose() {
            }

            @Override
            public void onStickerChoose(WBRes sticker) {
                chosen[0] = sticker;
                ((WBImageRes) sticker).getImageBitmapAsync(activity, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bmp) {
                        layer.addSticker(bmp);
                    }

                    @Override
                    public void onImageLoadFail() {
                    }
                });
            }
        });
        // The sticker grid is the bar's second child and holds six stickers.
        GridView grid = (GridView) bar.getChildAt(1);
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        // Polls for up to about 5 s, idling the main looper each round, until the loaded sticker
        // has been added.
        for (int i = 0; i < 500 && layer.getStickerCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, layer.getStickerCount());

        view.setOnGetResultBitmapListener(new SquareView.OnGetResultBitmapListener() {
            @Override
            public void getResultBitmapSuccess(Bitmap resultBitmap) {
                result = resultBitmap;
            }
        });
        // Rendering the 300 px view at 600 doubles every coordinate, so (300, 300) is the output's
        // centre.
        view.renderBitmap(600);
        Bitmap art = ((WBImageRes) chosen[0]).getLocalImageBitmap();
        // The sticker's pixel at (64, 64) must appear at the output's centre, so the sticker is
        // drawn into the render.
        assertEquals(art.getPixel(64, 64), result.getPixel(300, 300));
    }
}
