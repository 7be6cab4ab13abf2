/*
 * Launcher step that makes sure the permissions listed by ProcessLauncher are granted before it
 * starts GaaihoPdf in a new task and finishes. If the request comes back denied, an alert explains
 * why the permissions are needed, with OK and cancel buttons. Separate listener classes handle the
 * button choice and the dismissal.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

public class GaaihoProcessActivity extends Activity {

    /**
     * Starts GaaihoPdf by its flattened component name with FLAG_ACTIVITY_NEW_TASK, then ends this
     * activity so it does not stay in the back stack.
     */
    private void launchPdfViewer()
    {
        ReaderFileUtils.doNothing();

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(ComponentName.unflattenFromString("com.velvivex.Gaaiho.Reader/.GaaihoPdf"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        new StringBuilder("GaaihoProcessActivity onCreate, task id=").append(getTaskId()).append("....................");
        ReaderFileUtils.doNothing();

        // check permissions
        if (!ProcessLauncher.checkPermissions(this, ProcessLauncher.PERMISSIONS, ProcessLauncher.REQUEST_CODE))
        {
            // When checkPermissions returns false the activity stays open, and launching then
            // happens only from onRequestPermissionsResult.
            ReaderFileUtils.doNothing();
            return;
        }

        // start PDF viewer
        launchPdfViewer();
    }

    @Override
    protected void onDestroy()
    {
        ReaderFileUtils.doNothing();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        ReaderFileUtils.doNothing();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        ReaderFileUtils.doNothing();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantedResults)
    {
        ReaderFileUtils.doNothing();

        super.onRequestPermissionsResult(requestCode, permissions, grantedResults);
        // Only results for ProcessLauncher.REQUEST_CODE are acted on; other request codes are
        // ignored here.
        if (requestCode == ProcessLauncher.REQUEST_CODE)
        {
            // check permission result
            if (ProcessLauncher.isGranted(grantedResults))
            {
                // start PDF viewer
                launchPdfViewer();
            }
            else
            {
                // user denied permissions
                ReaderFileUtils.doNothing();
                String title = getString(R.string.permission_required);
                String okStr = getString(R.string.ok);
                String cancelStr = getString(R.string.IDS_CANCEL);

                ReaderAlertBuilder alertBuilder = new ReaderAlertBuilder(this);
                AlertDialog dialog = alertBuilder.applyTitle(title)
                        .applyMessageRes(R.string.permission_reason)
                        .applyPositiveButton(okStr, new ProcessRestartClickListener(this))
                        .applyNegativeButton(cancelStr, new NoOpClickListener(this))
                        .create();
                // The dismiss listener is attached to the built dialog itself, so it runs however
                // the dialog is closed, including through either button.
                dialog.setOnDismissListener(new ProcessDismissListener(this));
                dialog.show();
            }
        }
    }
}
