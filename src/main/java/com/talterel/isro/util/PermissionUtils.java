/*
 * Requests a single runtime permission, either directly or through a rationale dialog, and turns
 * the answer to the fine-location request into calls on a LocationUtil. requestPermission either
 * shows RationaleDialog, whose OK button makes the system request, or makes that request itself;
 * both paths pass on the caller's request code. handlePermissionResult matches that code, checks
 * the grant for ACCESS_FINE_LOCATION and posts the follow-up to the main thread. RationaleDialog
 * keeps its settings in fragment arguments and can finish the host activity when it is dismissed
 * without the user pressing OK.
 */
package com.talterel.isro.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.talterel.isro.R;

public class PermissionUtils {

    /**
     * The only request code handlePermissionResult reacts to, so requestPermission must be given
     * this value for the answer to reach LocationUtil.
     */
    static final int ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE = 103;

    /**
     * The platform asks for a rationale when the user denied the permission before but can still
     * be prompted. In that case the dialog is shown; otherwise the system prompt appears at once.
     * finishActivity and dismissOnPause only matter on the dialog path.
     */
    static void requestPermission(AppCompatActivity activity, int requestId, String permission, boolean finishActivity, boolean dismissOnPause, String rationaleDialogMessage) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Display a dialog with rationale.
            RationaleDialog.newInstance(requestId, finishActivity, dismissOnPause, permission, rationaleDialogMessage)
                    .show(activity.getSupportFragmentManager(), "dialog");
        } else {
            // Permission has not been granted yet, request it.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
        }
    }


    /**
     * Checks if the result contains a {@link PackageManager#PERMISSION_GRANTED} result for a
     * permission from a runtime permissions request.
     */
    private static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                               String permission) {
        // The arrays are parallel, and the first entry naming the permission decides the result.
        // An interrupted request delivers empty arrays, and an absent permission also gives false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    public static void handlePermissionResult(final AppCompatActivity activity, final LocationUtil locationUtil,
                                              int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code matches no case and does nothing.
        switch (requestCode) {

            case ACCESS_FINE_LOCATION_PERMISSION_REQUEST_CODE:
                // There are three outcomes. A grant starts location, and a denial that can still
                // be asked again reports location as unavailable. A denial where no rationale is
                // offered any more also shows a toast, because the platform gives that answer once
                // further prompts are blocked.
                if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Permission granted, start location.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    // Each outcome is posted to a main-looper Handler, so the LocationUtil call
                    // runs on the main thread after this callback returns.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            locationUtil.handlePermissionAndStartLocation();
                        }
                    });

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            locationUtil.locationNotEnabled();
                        }
                    });

                } else {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            locationUtil.locationNotEnabled();
                            Toast.makeText(activity, activity.getString(R.string.err_location_permission_permanently_denied), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }



    /**
     * A dialog that explains why a permission is needed.
     */
    public static class RationaleDialog extends DialogFragment {

        /**
         * These argument keys hold values in the fragment's Bundle, which survives when the system
         * recreates the dialog.
         */
        private static final String ARGUMENT_PERMISSION_REQUEST_CODE = "requestCode";

        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        private static final String ARGUMENT_DISMISS_ON_PAUSE = "dismissOnPause";

        private static final String ARGUMENT_PERMISSION = "permission";

        private static final String ARGUMENT_RATIONALE_MESSAGE = "rationaleMessage";

        /**
         * If this is set, dismissing the dialog finishes the host. It is loaded from the arguments
         * and cleared by OK.
         */
        private boolean mFinishActivity = false;

        private boolean dismissOnPause = false;


        /**
         * Creates a new instance of a dialog displaying the given rationale.
         */
        public static RationaleDialog newInstance(int requestCode, boolean finishActivity,
                                                  boolean dismissOnPause, String permission, String rationaleDialogMessage) {
            // Settings go into the arguments rather than fields, because a recreated
            // DialogFragment keeps its arguments but not its constructor state.
            Bundle arguments = new Bundle();
            arguments.putInt(ARGUMENT_PERMISSION_REQUEST_CODE, requestCode);
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            arguments.putBoolean(ARGUMENT_DISMISS_ON_PAUSE, dismissOnPause);
            arguments.putString(ARGUMENT_PERMISSION, permission);
            arguments.putString(ARGUMENT_RATIONALE_MESSAGE, rationaleDialogMessage);

            RationaleDialog dialog = new RationaleDialog();
            dialog.setArguments(arguments);

            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            final int requestCode = arguments.getInt(ARGUMENT_PERMISSION_REQUEST_CODE);
            mFinishActivity = arguments.getBoolean(ARGUMENT_FINISH_ACTIVITY);
            dismissOnPause = getArguments().getBoolean(ARGUMENT_DISMISS_ON_PAUSE);
            final String permission = arguments.getString(ARGUMENT_PERMISSION);
            final String message = arguments.getString(ARGUMENT_RATIONALE_MESSAGE);

            // Cancel has no listener and only dismisses the dialog, so onDismiss finishes the
            // activity when finishActivity was passed as true. OK makes the real request with the
            // same code.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // Clearing mFinishActivity means the dismissal that follows this click
                        // leaves the activity open. That also covers a dismissal caused by a pause
                        // while dismissOnPause is set.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After click on Ok, request the permission.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{permission},
                                    requestCode);
                            // Do not finish the Activity while requesting permission.
                            mFinishActivity = false;
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create();
        }

        @Override
        public void onPause() {
            super.onPause();
            // dismiss also triggers onDismiss, so a pause can close the activity as well while
            // mFinishActivity is still set.
            if (dismissOnPause) {
                dismiss();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (mFinishActivity) {
                getActivity().finish();
            }
        }
    }

}
