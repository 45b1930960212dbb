/*
 * Starts an album pick or a camera shot. When the result comes back OK, it turns the result into a
 * local image file and posts it on EventBus as a type 1 MessageInfo. The camera path needs the
 * CAMERA permission; without it a tap only requests the permission. The file the camera writes to
 * is kept in photo between starting the camera and reading the result.
 */
package com.ly.qinlala.IM;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.qinlala.R;
import com.ly.qinlala.util.LjUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Page 1 of the chat panel: send a picture from the album or the camera. The picture goes out as
 * MessageInfo type 1 with its local path.
 */
public class ChatFunctionFragment extends Fragment implements View.OnClickListener {
    /**
     * These are request codes for startActivityForResult, and CAMERA is also the request code for
     * the permission request.
     */
    private static final int ALBUM = 11, CAMERA = 12;
    /**
     * This is set just before the camera starts and read back in onActivityResult. It stays null
     * if only the album has been used.
     */
    private File photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_function, container, false);
        view.findViewById(R.id.chat_album).setOnClickListener(this);
        view.findViewById(R.id.chat_camera).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.chat_album) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), ALBUM);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // This tap starts no capture; once the permission is granted, the camera opens on
                // a later tap.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA);
            } else {
                // The time-stamped name gives each shot its own file in the cache directory.
                // FileProvider.getUriForFile only accepts a path that is configured for this
                // authority.
                photo = new File(getActivity().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                "com.ly.qinlala.fileProvider", photo))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            // This is reached when no installed app handles the album or camera intent; the user
            // sees a toast instead.
            LjUtils.showToast(getActivity(), "没有可用的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File file = null;
        if (requestCode == ALBUM && data != null) {
            // Turns the content URI into a file; a null result is dropped by the check below.
            file = LjUtils.uriToFile(data.getData(), getActivity());
        } else if (requestCode == CAMERA) {
            file = photo;
        }
        // File.length() is 0 for a file that does not exist, so a camera result that saved nothing
        // is not posted.
        if (file != null && file.length() > 0) {
            MessageInfo info = new MessageInfo();
            info.setType(1);
            info.setImageUrl(file.getAbsolutePath());
            EventBus.getDefault().post(info);
        }
    }
}
