/*
 * Checks custom framework views in an activity built fresh for each test: fonts from the typeface
 * attribute, a progress child that tracks the image, image sizing and cropping, a pager that can
 * refuse swipes and a multi-choice dialog button. Views are fed bitmaps, measure specs, layout
 * bounds and synthetic touch events, with the main looper idled after steps that post work, such
 * as showing a dialog or settling a page.
 */
package com.obneren.framework.core.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.obneren.framework.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FrameworkViewsTest {
    /**
     * Field initializers run for each JUnit instance, so every test gets its own resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void typefaceAttributeAppliesTheFontFromAssets() {
        CrTypefaceTextView view = new CrTypefaceTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.typeface, "robotoBoldTF").build());
        assertNotNull(view.getTypeface());
        // This is the same instance as the cache's robotoBoldTF entry, so the view takes its font
        // from the cache.
        assertSame(TypefaceCache.getInstance().getTypeface(activity, TypefaceType.robotoBoldTF), view.getTypeface());
        for (TypefaceType type : TypefaceType.values())
            assertNotNull(type.getPath(), TypefaceCache.getInstance().loadTypeface(activity, type.getPath()));
    }

    @Test
    public void imageViewShowsProgressUntilAnImageIsSet() {
        CrImageView view = new CrImageView(activity, null);
        // Child 0 is the progress indicator; INVISIBLE rather than GONE keeps its place in the
        // layout while the image shows.
        View progress = view.getChildAt(0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        view.setImageBitmap(bitmap(100, 50));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        view.setImageBitmap(null);
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void aspectImageViewKeepsTheImageRatio() {
        CrAspectImageView view = new CrAspectImageView(activity);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap(100, 50)));
        view.setKeepAspectRatio(true);
        // The image is 2:1, so an exact width of 300 gives a height of 150, and below an exact
        // height of 40 gives a width of 80.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(150, view.getMeasuredHeight());
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        assertEquals(80, view.getMeasuredWidth());
    }

    @Test
    public void topCropScalesTheImageToTheWidth() {
        CrTopCropImageView view = new CrTopCropImageView(activity, null);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap(100, 50)));
        // Laying out at 300 by 100 sets the matrix: a scale of 300/100 = 3 fits the width, the
        // 150-pixel-high image overflows, and a zero Y translation keeps its top and crops the
        // bottom.
        view.layout(0, 0, 300, 100);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(3f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void viewPagerIgnoresSwipesWhenNotAllowed() {
        CrViewPager pager = new CrViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        activity.setContentView(pager);
        // Runs the first layout so the pager has a width and its first pages before any swipe.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setAllowSwipe(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setAllowSwipe(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void multiChoiceDialogChecksSetTheButtonText() {
        CrMultiChoiceButton<String> button = new CrMultiChoiceButton<String>(activity, null);
        button.setItems(Arrays.asList("Rain", "Snow", "Sun"), "All");
        assertEquals("All", button.getSelectedItem());

        // The initial All means all three items are checked; clicking Snow at position 1 unchecks
        // it, and OK leaves Rain and Sun joined by a comma and a space.
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Rain, Sun", button.getSelectedItem());
        assertEquals(Arrays.asList("Rain", "Sun"), button.getChosenItems());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checking Snow again makes all three chosen, and after the cancel the text reads All
        // rather than Rain, Sun.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All", button.getSelectedItem());

        // items that are not text are listed by their text
        CrMultiChoiceButton<Integer> numbers = new CrMultiChoiceButton<Integer>(activity, null);
        numbers.setItems(Arrays.asList(3, 6), "Any");
        assertTrue(numbers.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1).toString());
    }

    private static Bitmap bitmap(int width, int height) {
        // Only the dimensions matter here; the pixels are never read.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A leftward swipe from 90% to 10% of the width: eight moves 10 ms apart, each 10% further
     * left, then the release at 90 ms, and one second of idle to let the page settle.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        int w = view.getWidth();
        int y = view.getHeight() / 2;
        send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++)
            send(view, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        send(view, MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * Recycles each event after dispatch, since obtain hands out pooled objects.
     */
    private static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
