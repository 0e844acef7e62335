/*
 * Shows the user's invitation posters in a swipeable pager loaded from the server, and saves the
 * visible poster area to the photo gallery. The response fills invitePic and the pager adapter. A
 * page-change listener and the two arrow buttons share currentItem: each arrow click moves the
 * pager, and each page change updates currentItem and which arrows are visible. The save button
 * builds a drawing cache of the ar_pic view and reads it 100 ms later through mHandler. It then
 * writes the picture under external storage, inserts it into the media store and asks the media
 * scanner to scan it.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.adapter.PosterPagerAdapter;
import com.pellatro.moa.millionsofallies.appconfig.WebSite;
import com.pellatro.moa.millionsofallies.entity.PosterData;
import com.pellatro.moa.millionsofallies.entity.PosterInfo;
import com.pellatro.moa.millionsofallies.entity.PosterPic;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.DialogUtil;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 海报
 */
public class PosterActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvTitle;
    private ViewPager mViewPager;
    private DialogUtil loadDialog;
    private ImageView ivLeft, ivRight;
    /**
     * Index of the page on screen, shared by onPageSelected and the arrow clicks; it starts at 0
     * to match the pager's first page.
     */
    private int currentItem = 0;
    /**
     * Null until a successful response sets it; only its size is read, to find the last page
     * index.
     */
    private ArrayList<PosterPic> invitePic;
    private View alPic;

    @Override
    public int getLayoutId() {
        return R.layout.activity_poster;
    }

    @Override
    public void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mViewPager = findViewById(R.id.viewpager);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.img_right);
        alPic = findViewById(R.id.ar_pic);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.color_poster);
    }

    private void initData() {
        tvTitle.setText("专属海报");
        getData();
    }

    private void getData() {
        // On the first call a dialog is only created; show() is called only when an existing
        // dialog is reused. Each of the three callbacks dismisses it if it is still showing.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.GET_POSTER_DATA, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String responseData, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Gson gson = new Gson();
                PosterInfo posterInfo = gson.fromJson(responseData, PosterInfo.class);
                // Only a parsed response with a data section updates the arrows and the pager;
                // otherwise the pager keeps whatever it had.
                if (posterInfo != null && posterInfo.getData() != null) {
                    PosterData data = posterInfo.getData();
                    invitePic = data.getInvitePic();
                    // The right arrow appears only when there is somewhere to go: 3 posters make
                    // it visible, 1 poster hides it. The left arrow is not touched here, so its
                    // first visibility comes from the layout.
                    if (invitePic.size() > 1){
                        ivRight.setVisibility(View.VISIBLE);
                    }else {
                        ivRight.setVisibility(View.GONE);
                    }
                    // The adapter receives the whole data object, not just invitePic.
                    PosterPagerAdapter adapter = new PosterPagerAdapter(mContext,data);
                    mViewPager.setAdapter(adapter);
                }
            }

            @Override
            public void onException(String responseData) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentItem in step with swipes so the arrow buttons continue from the page
                // shown, not from their own last click.
                currentItem = position;
                // With 3 posters, page 0 hides left and shows right, page 2 shows left and hides
                // right, and page 1 shows both; so an arrow is only clickable when its step stays
                // inside the page range.
                if (currentItem == 0){
                    ivLeft.setVisibility(View.GONE);
                    ivRight.setVisibility(View.VISIBLE);
                }else if(currentItem == invitePic.size()-1){
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.GONE);
                }else {
                    ivLeft.setVisibility(View.VISIBLE);
                    ivRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    private Handler mHandler = new Handler();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.iv_left:
                // setCurrentItem makes the pager fire onPageSelected for the new page, which sets
                // currentItem again and updates both arrows.
                currentItem--;
                mViewPager.setCurrentItem(currentItem);
                break;
            case R.id.img_right:
                currentItem++;
                mViewPager.setCurrentItem(currentItem);
                break;
            case R.id.btn_save:
                // The cache is built now but read in the delayed runnable, which runs on the main
                // thread through mHandler.
                alPic.setDrawingCacheEnabled(true);
                alPic.buildDrawingCache();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = alPic.getDrawingCache();
                        // The file name is the current time in milliseconds followed by ".png", so
                        // each save gets a new name.
                        savePicture(bitmap,System.currentTimeMillis() + ".png");
                    }
                },100);
                break;
            default:
                break;
        }
    }

    /**
     * 保存海报
     */
    public void savePicture(Bitmap bitmap,String filename) {
        Log.i("xing","savePicture: ------------------------");
        // When no bitmap is available, the method logs and returns without creating files or
        // showing a toast.
        if (bitmap == null){
            Log.i("xing","savePicture: ------------------图片为空------");
            return;
        }
        // The zzp_sale folder sits at the external storage root and is created together with any
        // missing parents.
        File file = new File(Environment.getExternalStorageDirectory(), "zzp_sale");
        if (!file.exists()) {
            file.mkdirs();
        }

        File picture = new File(file, filename);
        try {
            if (!picture.exists()) {
                picture.createNewFile();
            }
            // The inner finally closes the stream even if compress or flush throws; that exception
            // then reaches the outer catch.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picture));
            try {
                // Encodes as JPEG at quality 90; flush pushes the buffered bytes into the file
                // before close.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {

           e.printStackTrace();
           // Nothing was saved, so nothing is registered and no success is shown.
           return;
        }
        try {
            // insertImage adds the written file to the media store with the file name as title; a
            // FileNotFoundException is only logged, and the method still broadcasts and toasts.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), picture.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picture.getPath())));
        Toast.makeText(mContext, "海报图已保存至相册，可通过微信或QQ分享给朋友！", Toast.LENGTH_SHORT).show();
    }

}
