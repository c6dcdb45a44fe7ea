/*
 * Static Android UI helpers that convert dp to pixels, resolve colours, look up views with a cast,
 * build a centre-crop scale matrix, read display size and density, click RecyclerView items after
 * a delay, show a custom centred toast and check runtime permissions. The warning dialogs share
 * one pattern: a bold warning title, no dismissal by back or outside touch, and an OK button. The
 * profile dialog's OK button instead posts a start-hearing-test command on the default EventBus
 * for whatever subscribes to it.
 */
package com.evnovio.ud.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.ud.Constants;
import com.evnovio.urbandenoiser.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AUtils {
    /**
     * The private constructor keeps other classes from creating instances.
     */
    private AUtils() {
    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics; for example,
     * 16dp at density 2.0 gives 32.0.
     */
    public static float dp(Context ctx, float dp) {
        return applyDimen(ctx, dp, TypedValue.COMPLEX_UNIT_DIP);
    }

    public static int color(Context ctx, @ColorRes int cid) {
        return ContextCompat.getColor(ctx, cid);
    }

    /**
     * The cast is unchecked, so a type mismatch only shows up as a ClassCastException where the
     * result is assigned, and an id that is not found yields null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T bind(View v, @IdRes int id) {
        return (T) v.findViewById(id);
    }

    /**
     * Centre-crop: the larger axis ratio is used so the scaled source covers the whole target,
     * then the overflow is split evenly. For 100x50 into 200x200 the ratios are 2 and 4, so scale
     * 4 gives 400x200 and the translation is x=(200-400)/2=-100, y=0. A current width or height of
     * zero makes that float ratio infinite.
     */
    public static Matrix getScaleMatrix(final int currentWidth, final int currentHeight, final int newWidth, final int newHeight) {
        float scale = Math.max((float) newWidth / currentWidth,
                (float) newHeight / currentHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(
                (newWidth - currentWidth * scale) / 2,
                (newHeight - currentHeight * scale) / 2);
        return matrix;
    }

    @SuppressWarnings("all")
    public static void printErrorMessage(String tag, Throwable t) {
        // Only the throwable's message is logged, not its stack trace, and a throwable without a
        // message logs "null".
        Logger.e(String.format(Locale.getDefault(), "Error from -> %s, message -> %s", tag, t.getMessage()));
    }

    public static Point getDisplaySize(Activity a) {
        // Display.getSize fills the new Point with the default display's size in pixels.
        final Display display = a.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static float getDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }

    public static void performClickOn(Handler handler, RecyclerView rvList, int adapterPosition) {
        // The one-millisecond delay runs the click on a later pass of the handler's looper, giving
        // the RecyclerView time to lay out. If no holder is bound at that position by then,
        // nothing is clicked and nothing is retried.
        handler.postDelayed(() -> {
            RecyclerView.ViewHolder holder = rvList.findViewHolderForAdapterPosition(adapterPosition);
            if (holder != null) {
                holder.itemView.performClick();
            }
        }, 1);
    }

    /**
     * This is an instance method, unlike the rest of the class. It logs width and height in
     * pixels, then density, on one line.
     */
    public void printScreenInfo(Activity a) {
        Point size = getDisplaySize(a);
        float density = getDensity(a);
        Logger.d(String.format(Locale.getDefault(), "%d %d %f ", size.x, size.y, density));
    }

    @SuppressLint("InflateParams")
    public static void showToast(Activity a, String text) {
        LayoutInflater inflater = a.getLayoutInflater();
        // When the activity contains R.id.toast_layout_root, inflate(resource, root) attaches the
        // layout to that view and returns that root; otherwise it returns the new layout
        // unattached.
        View layout = inflater.inflate(R.layout.toast, a.findViewById(R.id.toast_layout_root));

        TextView tv = layout.findViewById(com.daasuu.ei.R.id.text);
        tv.setText(text);

        // The toast uses the application context with the inflated custom view, is centred
        // vertically and uses the short duration.
        Toast toast = new Toast(a.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private static float applyDimen(Context ctx, float value, int unit) {
        return TypedValue.applyDimension(unit, value, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Shows a modal warning with the caller's message resource; only OK closes it.
     */
    public static void showAlertWarn(Context ctx, int messageResourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.dialog_warning_bold)
                .setMessage(messageResourceId)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses the same non-cancelable warning pattern with a fixed low-volume message.
     */
    public static void showAlertLowVolume(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.dialog_warning_bold)
                .setMessage(R.string.dialog_message_low_volume)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses the same pattern with a fixed hearing-test-interrupted message.
     */
    public static void showAlertTestInterrupt(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.dialog_message_hearing_test_interrupt)
                .setTitle(R.string.dialog_warning_bold)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static boolean checkPermission(Context context, String permission) {
        // Returns true only for PERMISSION_GRANTED; a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Cancel only closes the dialog. OK posts COMMAND_START_HEARING_TEST to the default EventBus,
     * and AlertDialog dismisses itself after either button.
     */
    public static void showAlertCreateProfile(Activity activity, int messageRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(messageRes)
                .setTitle(R.string.dialog_warning_bold)
                .setCancelable(false)
                .setNegativeButton(R.string.dialog_cancel, (dialog, id) -> dialog.cancel())
                .setPositiveButton(R.string.dialog_ok, (dialog, id) -> EventBus.getDefault().post(Constants.COMMAND_START_HEARING_TEST));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
