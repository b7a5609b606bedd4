/*
 * Shows a full-screen share card for a book and a user, and can send a picture of it to a WeChat
 * chat or Moments, save it to the gallery, or close. The setters fill the card's views, so they
 * must run after onCreate has looked those views up, which happens on the first show. Each Glide
 * image load, and save, pass the card view to ImageUtils.viewSaveToImage under the name share,
 * while the share and save buttons read share.jpg from the external storage root. Every way of
 * closing posts the string refresh on the default EventBus.
 */
package com.evvolia.vedio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.bean.UserBean;
import com.evvolia.vedio.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends Dialog implements View.OnClickListener {

    IWXAPI wxapi;
    View shareview;
    LinearLayout llwx, llcircle,savelocal;
    ImageView ewm, close,saveimg,bookimg,headurl;
    TextView num,num1,num2,num3,bookname,readhint,bookauthor,pnum,uname,sharewords,copyright,title;
    /**
     * The last status text chosen by setReadStatus; it stays empty for any value other than 1, 2
     * or 3.
     */
    String readstatus="";
    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        // A transparent window background and a match-parent layout let the card's own layout fill
        // the screen in place of the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The WeChat API object is created and registered with the same app id before any share
        // button can send a request.
        wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");

        shareview = findViewById(R.id.rootview);
        ewm = findViewById(R.id.ewm);
        llwx = findViewById(R.id.llwx);
        llwx.setOnClickListener(this);
        llcircle = findViewById(R.id.llcircle);
        llcircle.setOnClickListener(this);
        savelocal = findViewById(R.id.lllocal);
        saveimg = findViewById(R.id.saveimg);
        savelocal.setOnClickListener(this);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        num=findViewById(R.id.num);
        num1=findViewById(R.id.num1);
        num2=findViewById(R.id.num2);
        num3=findViewById(R.id.num3);
        readhint=findViewById(R.id.readhint);
        bookname=findViewById(R.id.bookname);
        bookimg=findViewById(R.id.bookimage);
        bookauthor=findViewById(R.id.author);
        pnum=findViewById(R.id.pnum);
        headurl=findViewById(R.id.head);
        uname=findViewById(R.id.uname);
        sharewords=findViewById(R.id.sharewords);
        title=findViewById(R.id.title);
    }

    /**
     * WXSceneSession sends to a WeChat chat and WXSceneTimeline to Moments. The thumbnail is scaled to 100x100,
     * ignoring aspect ratio. It must be made before bitmap.recycle() frees the source pixels.
     */
    private void sharePicture(Bitmap bitmap, int scene) {

        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        // The message preview carries the PNG bytes that bmpToByteArray makes from the 100x100
        // thumbnail.
        msg.thumbData = bmpToByteArray(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);

    }

    /**
     * Encodes as PNG, which is lossless, so the quality value 100 has no effect; the bitmap passed
     * in is not recycled here.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap)  {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Returns the type followed by the current time in milliseconds, or only the time when type is
     * null, so requests sent in different milliseconds get different ids.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Writes a JPEG at quality 80 under a random UUID name into DCIM/Camera, which is made first
     * if missing.
     */
    public static void saveFile(Bitmap bm, Context context) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // A random UUID name keeps repeated saves from overwriting each other.
        String fileName=UUID.randomUUID().toString()+".jpg";

        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"+fileName);
        // Opening the file throws FileNotFoundException if the directory could not be made, and
        // this exception goes to the caller.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        //scan for image refresh gallery
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtils.showShort("图片已保存到相册");
    }

    /**
     * Failures here are only printed, with no message to the user. The close button posts
     * "refresh" here and closes through Dialog's own dismiss(), so subscribers receive it once.
     */
    @Override
    public void onClick(View view) {

        // The four ids are checked in turn without else, and because the ids differ, at most one
        // branch runs for each click.
        if (view.getId() == R.id.llwx) {
            try {
                sharePicture(convertToBitmap(), SendMessageToWX.Req.WXSceneSession);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (view.getId() == R.id.llcircle) {

            try {
                sharePicture(convertToBitmap(), SendMessageToWX.Req.WXSceneTimeline);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


        }

        if(view.getId()==R.id.lllocal){
            try {
                saveFile(convertToBitmap(),getContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (view.getId() == R.id.close) {
            EventBus.getDefault().post("refresh");
            super.dismiss();
        }


    }

    /**
     * Posts "refresh" on every other way of closing, since cancel() also goes through dismiss().
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().post("refresh");
        super.dismiss();
    }

    public Bitmap convertToBitmap() throws FileNotFoundException {
        // Reads share.jpg from the root of external storage. A missing file throws
        // FileNotFoundException to the caller, and a file that cannot be decoded makes
        // decodeStream return null.
        FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/share.jpg");
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            // A failure to close the stream is only printed, and the decoded bitmap is still
            // returned.
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public void setBookInfo(BooksInfo bookInfo) {

        // Loads the cover with the application context and no animation. Once the cover is set on
        // bookimg, the whole card view is passed again to ImageUtils.viewSaveToImage under the
        // name share.
        Glide.with(JMRTCInternalUse.getApplicationContext()).load(bookInfo.getCover_url()).dontAnimate().into(new GlideDrawableImageViewTarget(bookimg){
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                ImageUtils.viewSaveToImage(shareview,"share");

            }
        });
        // The title takes whatever readhint shows at this moment, so setReadStatus must run first
        // for the title to begin with the read status. For example, status 2 followed by this call
        // gives the in-progress status text, a newline, and then the book title.
        title.setText(readhint.getText().toString()+"\n"+bookInfo.getTitle());
        // A null author is shown as empty text.
        bookauthor.setText(bookInfo.getAuthor()==null ? "":bookInfo.getAuthor());
    }

    public void setShareMa(String sharema){
        // The same load-then-render step, applied to the ewm image from the given URL.
        Glide.with(JMRTCInternalUse.getApplicationContext()).load(sharema).dontAnimate().into(new GlideDrawableImageViewTarget(ewm){
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);

                ImageUtils.viewSaveToImage(shareview,"share");
            }
        });
    }

    public void setCheckInfo(String data){
        if(data!=null){
            // Parses the JSON text with fastjson. total_sign_num is written as it is read, while a
            // missing user_sign, total_book_id_num or video_num key is shown as 0 with its unit
            // suffix. Null data leaves all four counters unchanged.
            JSONObject jsonObject= JSON.parseObject(data);
            num.setText(jsonObject.getString("total_sign_num")+"次");
            if(jsonObject.getString("user_sign")==null){
                num1.setText("0"+"次");
            }else{
                num1.setText(jsonObject.getString("user_sign")+"次");
            }
            if(jsonObject.getString("total_book_id_num")==null){
                num2.setText("0"+"本");
            }else{
                num2.setText(jsonObject.getString("total_book_id_num")+"本");
            }
            if(jsonObject.getString("video_num")==null){
                num3.setText("0"+"条");
            }else{
                num3.setText(jsonObject.getString("video_num")+"条");
            }
        }
    }

    public void setUserNum(String data){
        // A null count is shown as 0 with the participant suffix.
        if(data==null){
            pnum.setText("0"+"人参与");
        }else{
            pnum.setText(data+"人参与");
        }
    }
    public void setReadStatus(String status){
        // Only 1, 2 and 3 are recognised; null or any other value leaves both readstatus and
        // readhint unchanged.
        if(status!=null){
            if("1".equals(status)){
                readstatus="开始阅读";
                readhint.setText("开始阅读");
            }
            if("2".equals(status)){
                readstatus="正在阅读";
                readhint.setText("正在阅读");
            }
            if("3".equals(status)){
                readstatus="已完成";
                readhint.setText("已完成");
            }
        }

    }

    public void setUserInfo(UserBean userBean){
        // The same load-then-render step for the avatar, and the nickname is set straight away
        // without waiting for the load.
        Glide.with(JMRTCInternalUse.getApplicationContext()).load(userBean.getAvatar()).dontAnimate().into(new GlideDrawableImageViewTarget(headurl){
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);

                ImageUtils.viewSaveToImage(shareview,"share");
            }
        });
        uname.setText(userBean.getUser_nicename());

    }
    public void setShareWords(String shareWords){
        sharewords.setText(shareWords);
    }


    public void save(){
        // Lays the card out at the screen width minus 100 pixels and three quarters of the screen
        // height, then renders it. On a 1080 by 1920 screen that is 980 by 1440.
        DisplayMetrics metrics = JMRTCInternalUse.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        int screenHeight = metrics.heightPixels;

        ImageUtils.layoutView(shareview, screenWidth-100, screenHeight - (screenHeight /4));

        ImageUtils.viewSaveToImage(shareview,"share");
    }

}
