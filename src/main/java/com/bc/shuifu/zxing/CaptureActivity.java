/*
 * Scans QR codes from two sources: camera preview frames, each decoded on a new worker thread, and
 * a gallery image, decoded on the main thread. Both go through one shared reader under a lock, and
 * decoded text goes to handleResult, which picks a friend, group, firm or web-login screen by its
 * prefix. The busy flag gates the camera path: set, it drops incoming frames, and clearing it
 * after a failed decode, unknown content or a failed request resumes scanning. The camera opens
 * from surfaceCreated, and from onResume or a permission answer once the surface exists; it closes
 * on pause or when the surface goes.
 */
package com.bc.shuifu.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.activity.login.WebLoginActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览逐帧识别二维码，或从相册选择图片识别；再按二维码内容加好友、进群、看事务所或确认网页登录。
 * 二维码内容：shuifu://member/&lt;memberId&gt;、shuifu://group/&lt;groupId&gt;、
 * shuifu://enterprise/&lt;enterpriseId&gt;、shuifu://weblogin/&lt;token&gt;
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    /**
     * handleResult matches these prefixes with startsWith on the trimmed content; the id or token
     * follows each prefix.
     */
    public static final String QR_MEMBER = "shuifu://member/";
    public static final String QR_GROUP = "shuifu://group/";
    public static final String QR_ENTERPRISE = "shuifu://enterprise/";
    public static final String QR_WEB_LOGIN = "shuifu://weblogin/";

    /** 从相册选择图片的请求码 */
    public static final int PICK_IMAGE = 1;
    /**
     * Request code of the runtime camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 2;
    /** 相册图片解码时的最大边长 */
    private static final int MAX_SIDE = 1024;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera needs the surface for
     * setPreviewDisplay.
     */
    private boolean hasSurface = false;
    /** 正在解一帧，或正在处理一个结果：此时不再取新帧 */
    private volatile boolean busy = false;
    /**
     * Shared by the gallery path and the frame threads; decode(LuminanceSource) locks on it so
     * only one decode uses it at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initTopBar(getString(R.string.scan_title), null, true, false);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The hints limit decoding to QR codes, allow a slower and more thorough search, and read
        // byte content as UTF-8. decodeWithState reuses them on every call.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        findViewById(R.id.tvAlbum).setOnClickListener(this);
        surfaceHolder = ((SurfaceView) findViewById(R.id.svPreview)).getHolder();
        surfaceHolder.addCallback(this);
        // From API 23 the camera permission is asked for at runtime, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera before super.onPause frees it while this screen is not in front;
        // onResume opens it again if the surface still exists.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries whether or not the permission was granted; if opening then fails, openCamera
        // shows scan_no_camera.
        if (requestCode == REQUEST_CAMERA && hasSurface) {
            openCamera();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAlbum) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    /**
     * 相册返回的图片（data.getData() 的 Uri，经 ContentResolver 读取）交给 {@link #decode(Bitmap)}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without a Uri.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadBitmap(data.getData());
        if (bitmap == null) {
            BaseApplication.showPormpt(getString(R.string.scan_not_found));
        } else {
            decode(bitmap);
        }
    }

    /**
     * Reads the stream twice: first only the bounds, then the pixels at the sample size found from
     * them. Any exception returns null, which the caller reports as scan_not_found.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample until the reduced longer side is at most MAX_SIDE. For example,
            // 4000×3000 tries 4000, 2000 and 1000, so the sample is 4 and the image decodes at
            // about 1000×750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    /**
     * 识别图片中的二维码，识别出则按内容处理（{@link #handleResult(String)}），否则提示未发现二维码
     *
     * @return 二维码的文字，未识别出时为 null
     */
    public String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // RGBLuminanceSource takes ARGB ints row by row, so the stride passed to getPixels equals
        // the width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        String text = decode(new RGBLuminanceSource(width, height, pixels));
        if (text == null) {
            BaseApplication.showPormpt(getString(R.string.scan_not_found));
        } else {
            // Setting busy makes frames that arrive while the result is handled get dropped;
            // handleResult's unknown branch or failed clears it again.
            busy = true;
            handleResult(text);
        }
        return text;
    }

    /** 识别一个亮度源，失败时为 null */
    private String decode(LuminanceSource source) {
        synchronized (reader) {
            try {
                // Tries three ways in turn: a HybridBinarizer, then a GlobalHistogramBinarizer
                // with one global threshold, then a plain QRCodeReader with PURE_BARCODE. Any
                // exception moves to the next way, and the last one gives null.
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (Exception e) {
                try {
                    return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
                } catch (Exception e2) {
                    // 相册里的整幅二维码图片（无透视、无杂物）：按纯二维码再识别一次
                    try {
                        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
                    } catch (Exception e3) {
                        return null;
                    }
                }
            } finally {
                // Runs after every decode, successful or not, before the lock is let go.
                reader.reset();
            }
        }
    }

    /**
     * 按二维码内容处理：好友名片→好友详情，群二维码→加入并进入群聊，事务所→事务所详情，网页登录→确认登录；
     * 其他内容提示无法识别
     */
    public void handleResult(String text) {
        // Trimming keeps surrounding whitespace from defeating the prefix matches.
        final String content = text.trim();
        Member member = getMemberObject();
        // With no stored member, memberId 0 goes to the server and to the next screens.
        final int memberId = member == null ? 0 : member.getMemberId();
        if (content.startsWith(QR_MEMBER)) {
            // The server resolves the whole content; the dialog stays up until success or failure
            // dismisses it.
            dialog.show();
            FriendController.getInstance().richScanMembersForAddFriend(mContext, content, memberId,
                    new RequestResultListener() {
                        @Override
                        public void onSuccess(String Json) {
                            dialog.dismiss();
                            // A friend is taken only when the state code means success and the
                            // data parses; otherwise failed shows the server's message and
                            // scanning resumes.
                            Member friend = JsonUtil.parseStateCode(Json)
                                    ? JsonUtil.parseDataObject(Json, Member.class) : null;
                            if (friend == null) {
                                failed(Json);
                                return;
                            }
                            Intent intent = new Intent(mContext, FriendDetailsActivity.class);
                            intent.putExtra("friendId", friend.getMemberId());
                            // Only the value 1 counts as already a friend; null or any other value
                            // does not.
                            intent.putExtra("isFriend", friend.getIsFriends() != null
                                    && friend.getIsFriends().shortValue() == 1);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFailed() {
                            failed(null);
                        }
                    });
        } else if (content.startsWith(QR_GROUP)) {
            dialog.show();
            GroupController.getInstance().scanQrcode(mContext, content, memberId, new RequestResultListener() {
                @Override
                public void onSuccess(String Json) {
                    dialog.dismiss();
                    Group group = JsonUtil.parseStateCode(Json)
                            ? JsonUtil.parseDataObject(Json, Group.class) : null;
                    if (group == null) {
                        failed(Json);
                        return;
                    }
                    // Opens the chat by the group's IM id; finishing removes the scanner, so going
                    // back skips it.
                    chatWithGroup(group.getImGroupId(), group.getGroupName());
                    finish();
                }

                @Override
                public void onFailed() {
                    failed(null);
                }
            });
        } else if (content.startsWith(QR_ENTERPRISE) && idOf(content, QR_ENTERPRISE) != null) {
            Intent intent = new Intent(mContext, FirmDetailsActivity.class);
            intent.putExtra("enterpriseId", idOf(content, QR_ENTERPRISE).intValue());
            startActivity(intent);
            finish();
        } else if (content.startsWith(QR_WEB_LOGIN)) {
            Intent intent = new Intent(mContext, WebLoginActivity.class);
            // The whole scanned content, prefix included, goes to WebLoginActivity.
            intent.putExtra("qrcodeInfo", content);
            intent.putExtra("loginMemberId", memberId);
            startActivity(intent);
            finish();
        } else {
            BaseApplication.showPormpt(getString(R.string.scan_unknown));
            // Clearing busy lets the next preview frame be decoded; the screen stays open.
            busy = false;
        }
    }

    /** 服务端拒绝或请求失败：提示后继续扫描 */
    private void failed(String json) {
        // A null json means the request itself failed, so there is no server message to show.
        dialog.dismiss();
        if (json != null) {
            JsonUtil.ShowFieldMessage(json);
        }
        busy = false;
    }

    private static Integer idOf(String content, String prefix) {
        try {
            // Empty, non-numeric or out-of-range text after the prefix throws
            // NumberFormatException, and the method then returns null.
            return Integer.valueOf(content.substring(prefix.length()).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- camera ----

    private void openCamera() {
        // surfaceCreated, onResume and the permission answer can each call this, so a camera
        // already held is kept.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open with no argument returns the first back-facing camera, or null when the
            // device has none.
            camera = Camera.open();
            if (camera == null) {
                BaseApplication.showPormpt(getString(R.string.scan_no_camera));
                return;
            }
            // Turns the on-screen preview to portrait; the frame bytes given to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            L.e(e);
            closeCamera();
            BaseApplication.showPormpt(getString(R.string.scan_no_camera));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame reaches onPreviewFrame for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 一帧预览（NV21，亮度在前 width*height 字节）：空闲时在后台线程识别，识别出后回到界面线程处理
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames that arrive while busy are dropped, not queued.
        if (busy || data == null || cam == null) {
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw, for example once the camera is released; the frame is then
            // skipped.
            size = cam.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // An NV21 frame starts with width*height luminance bytes, so a shorter buffer cannot hold
        // the Y plane; 640×480 needs at least 307200 bytes.
        if (data.length < width * height) {
            return;
        }
        // Set before the thread starts, so the next frames are dropped while this one decodes.
        busy = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the first width*height bytes as the whole frame's luminance, uncropped and
                // not mirrored.
                final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                        width, height, false));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Handling runs on the UI thread because it shows dialogs and starts
                        // screens. A miss, or a screen that is finishing, only clears busy so that
                        // later frames are tried.
                        if (text == null || isFinishing()) {
                            busy = false;
                        } else {
                            handleResult(text);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag stops onResume from reopening the camera onto a surface that no longer
        // exists.
        hasSurface = false;
        closeCamera();
    }
}
