/*
 * Walks the user through camera and microphone access. onCreate records which of the two are not
 * yet granted and gives the pager one page when none are missing, otherwise two. The next button
 * then advances to the second page, finishes, or asks the system for the missing permissions. Any
 * answer from the system ends the activity with result code 100, whatever was granted.
 */
package com.talbemex.corvallis.activities.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.talbemex.corvallis.R;

import java.util.ArrayList;

import pages.PermissionPagerAdapter;

import paging.PagerView;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class PermissionActivity extends Activity implements View.OnClickListener {

    /**
     * Page 0 is the first page and page 1 is the request page; only onClick advances this value.
     */
    public int currentPage = 0;

    /**
     * This list is filled once in onCreate, in the order of permissions, and is exactly what page
     * 1 requests.
     */
    public final ArrayList<String> missingPermissions = new ArrayList<>();

    public final String[] permissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    @SuppressWarnings("UnusedDeclaration")
    public PagerView pager;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            switch (currentPage) {
                case 0: {
                    // For example, with the camera granted and the microphone missing the size is
                    // 1, so the pager moves to page 1. With nothing missing there is no second
                    // page, so the activity finishes.
                    if (missingPermissions.size() > 0) {
                        pager.setCurrentItemInternal(++currentPage, true, false);
                    } else {
                        finish();
                    }
                    break;
                }
                case 1: {
                    // The request code is 1, and onRequestPermissionsResult reacts the same way to
                    // any code.
                    ActivityCompat.requestPermissions(this,
                            missingPermissions.toArray(new String[0]), 1);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        pager = findViewById(R.id.pager);
        ImageButton next = findViewById(R.id.next);
        boolean approved = true;
        for (String permission : permissions) {
            // Any state other than PERMISSION_GRANTED counts as missing.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                approved = false;
                missingPermissions.add(permission);
            }
        }
        PermissionPagerAdapter pagerAdapter =
                new PermissionPagerAdapter(getFragmentManager(), approved ? 1 : 2);
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPage);
        }
        next.setOnClickListener(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        // Result code 100 is set whether permissions were granted or denied, so it tells the
        // caller nothing about which ones were.
        setResult(100);
        finish();
    }
}
