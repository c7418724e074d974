/*
 * Shows and edits the current user's truck profile: plate number, length, tonnage, trailer axles,
 * cargo body, special type, route, manufacturer and two vehicle photos. All of these values are
 * read from the shared FusionField.mUserInfo. onCreate builds the rows, and onResume refills them
 * through reFreshView each time the screen comes to the front. Tapping a text row opens a separate
 * edit screen; for the list-based rows, onClick first loads the matching options from
 * BaseCarDBHelper into a shared static field. Tapping a photo records the target in index and
 * mCurrentImageView and opens ChangePicDialog; onActivityResult then decodes the chosen picture,
 * shows it and uploads it on a background thread.
 */
package com.garrador.me;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrador.R;
import com.garrador.city.CitysActivity;
import com.garrador.db.BaseCarDBHelper;
import com.garrador.more.ModifyCarNummber;
import com.garrador.request.UpLoadPhoto;
import com.garrador.util.CityUtil;
import com.garrador.util.ImageUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.ViewUtil;
import com.garrador.util.asyn.AsynImageLoader;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpContaxt;
import com.garrador.util.httputils.HttpUtils;
import com.garrador.util.view.ChangePicDialog;

import java.io.File;

/**
 * 我的车资料
 *
 */
public class MyCarInfoActivity extends Activity implements OnClickListener{
    
    /**
     * Source of the option lists for the list-based rows, queried by type number 0 to 5 in
     * onClick.
     */
    private BaseCarDBHelper baseCarDB = null;
    /**
     * Photo view that the next picked image goes into; it is set together with index by the photo
     * click handlers and restored from index in onCreate.
     */
    private ImageView mCurrentImageView = null;
    private ImageView selfImageView = null;
    private ImageView idPhotoImageView = null;
    /**
     * Which photo is being changed: 1 for the truck-head photo, 2 for the body photo, -1 before
     * any choice. It is saved in onSaveInstanceState, so a recreated activity can point
     * mCurrentImageView at the same view and the upload thread can pick the right field name.
     */
    private int index = -1;
    private UpLoadPhoto mUpLoadPhoto = null;
    private AsynImageLoader mImageLoader ;
    /**
     * Placeholder bitmap shown when a photo URL is empty and passed to the async loader for remote
     * photos.
     */
    private Bitmap bmp = null;
    /**
     * Last decoded picture; it is written in onActivityResult and read by the upload thread, which
     * skips the upload while it is null.
     */
    private Bitmap temp = null;
    /**
     * Local file path of the last picked picture; it is stored into the user info when the upload
     * starts, so reFreshView later decodes the local file instead of fetching a URL.
     */
    private String imagePath = null;
    
    private TextView carNum = null;  //车牌号码
    private TextView carLengthName = null;   //车长度
    private TextView carHName = null;  //吨位
    private TextView wheelName = null;  //拖挂，轮轴
    private TextView bodyworkName = null;  //货厢结构
    private TextView typeName = null;  //特种车
    private TextView lineName = null;  //线路
    /**
     * Text for the -1100 toast; it is set just before that message is sent, and an empty value
     * shows nothing.
     */
    private String alertMsg = "";
    private TextView manufacturerName = null;  //厂商品牌
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_car_info_layout);
        overridePendingTransition(R.anim.left_in, R.anim.right_in);
        baseCarDB = new BaseCarDBHelper(MyCarInfoActivity.this);
        // The uploader, the image loader and later the picture dialog all receive mHandler, so any
        // replies they post are handled on the main thread in one place.
        mUpLoadPhoto = new UpLoadPhoto(MyCarInfoActivity.this, mHandler);
        mImageLoader = new AsynImageLoader(mHandler);
        bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_friend_icon);

        initView();
        // Only the int index survives recreation, not the view reference, so index is mapped back
        // to the matching photo view here.
        if(savedInstanceState != null){
            index = savedInstanceState.getInt("index", -1);
            if(index == 1){
                mCurrentImageView = selfImageView;
            }else if(index == 2){
                mCurrentImageView = idPhotoImageView;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", index);
    }

    private void initView(){
        initTittleView();
        initMainView();
    }
    
    /**
     * Copies the shared user info into the row views. String concatenation turns a null value into
     * the visible text "null" for the plain rows; the manufacturer row is treated separately
     * below.
     */
    private void reFreshView() {
        
           //车牌号码
        carNum.setText(""+ FusionField.mUserInfo.getCarPlateNumber());

           //车长度
        carLengthName.setText(""+FusionField.mUserInfo.getCarLength());

           //吨位
        carHName.setText(""+FusionField.mUserInfo.getCart_tonnage());

           //拖挂，轮轴
        wheelName.setText(""+FusionField.mUserInfo.getCarPull());

           //货厢结构
        bodyworkName.setText(""+FusionField.mUserInfo.getCarBodyWork());

           //特种车
        typeName.setText(""+FusionField.mUserInfo.getType());
        
        //线路
        String direction = CityUtil.getCityNameByDriect(FusionField.mUserInfo.getDirection());
        // The route name is also kept as the view's tag, alongside its displayed text.
        lineName.setText(direction);
    	lineName.setTag(direction);
        
        
        String manufacturer = FusionField.mUserInfo.getManufacturer();
        // Both a truly empty value and the literal string "null" show as an empty manufacturer
        // row.
        if(TextUtils.isEmpty(manufacturer) || "null".equals(manufacturer.trim())){
            manufacturerName.setText("");
        }else {
            manufacturerName.setText(manufacturer);
        }
        
       //车头照片
        try {
            String url = FusionField.mUserInfo.getCar_head_url();
            
            String[] imageArray = url.split(",");
            
            LogUtil.d("wzz", "car head : " + url);
            
            if(TextUtils.isEmpty(imageArray[0])){
            	selfImageView.setImageBitmap(bmp);
            } else{
                // Entries starting with "http:" go to the async loader, which gets the view
                // (tagged with the URL) and the placeholder. Anything else is treated as a local
                // path, such as the one onActivityResult stores, and is decoded right here.
                if(imageArray[0].startsWith("http:")){
                	selfImageView.setTag(imageArray[0]);
                	mImageLoader.loadBitmap(selfImageView,bmp);
                } else{
                    Bitmap bp = getBitmap(imageArray[0]);
                    selfImageView.setImageBitmap(bp);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        
        
       //车身照片
        try {
            // Same rules as the truck-head photo, applied to the body photo view.
            String url = FusionField.mUserInfo.getCar_body_url();
            
            String[] imageArray = url.split(",");
            LogUtil.d("wzz", "car body : " + url);
            
            if(TextUtils.isEmpty(imageArray[0])){
            	idPhotoImageView.setImageBitmap(bmp);
            } else{
                if(imageArray[0].startsWith("http:")){
                	idPhotoImageView.setTag(imageArray[0]);
                	mImageLoader.loadBitmap(idPhotoImageView,bmp);
                } else{
                    Bitmap bp = getBitmap(imageArray[0]);
                    idPhotoImageView.setImageBitmap(bp);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
       
        
    }
    /**
     * Every row uses the same item layout, so its title, logo and value views are found by the
     * same ids inside that row. Text rows hide the logo and show the value text instead.
     */
    private void initMainView(){
        
        //车牌号码
        View car_num_view = findViewById(R.id.car_num_view);
        // The plate number row opens its own edit screen rather than the shared options list.
        car_num_view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyCarInfoActivity.this, ModifyCarNummber.class);
                startActivity(intent);
            } 
        });
        TextView carNumTittle = (TextView) car_num_view.findViewById(R.id.more_layout_item_name);
        carNumTittle.setText("车牌号码:");
        ImageView carNumImageView = (ImageView) car_num_view.findViewById(R.id.more_layout_item_logo);
        carNumImageView.setVisibility(View.GONE);
        carNum = (TextView) car_num_view.findViewById(R.id.add_luge_years);
        carNum.setVisibility(View.VISIBLE);
        
        
        //车长度
        View car_length_view = findViewById(R.id.car_length_view);
        // Rows whose values come from the options list route through onClick(View), which tells
        // them apart by id.
        car_length_view.setOnClickListener(this);
        TextView carLengthTittle = (TextView) car_length_view.findViewById(R.id.more_layout_item_name);
        carLengthTittle.setText("车\t    长:");
        ImageView carLengthImageView = (ImageView) car_length_view.findViewById(R.id.more_layout_item_logo);
        carLengthImageView.setVisibility(View.GONE);
        carLengthName = (TextView) car_length_view.findViewById(R.id.add_luge_years);
        carLengthName.setVisibility(View.VISIBLE);
        
        //吨位
        View car_height_view = findViewById(R.id.car_height_view);
        car_height_view.setOnClickListener(this);
        TextView carHTittle = (TextView) car_height_view.findViewById(R.id.more_layout_item_name);
        carHTittle.setText("吨\t    位:");
        ImageView carHImageView = (ImageView) car_height_view.findViewById(R.id.more_layout_item_logo);
        carHImageView.setVisibility(View.GONE);
        carHName = (TextView) car_height_view.findViewById(R.id.add_luge_years);
        carHName.setVisibility(View.VISIBLE);
        
        //拖挂，轮轴
        View wheel_axle_view = findViewById(R.id.wheel_axle_view);
        wheel_axle_view.setOnClickListener(this);
        TextView wheelTittle = (TextView) wheel_axle_view.findViewById(R.id.more_layout_item_name);
        wheelTittle.setText("拖挂轮轴:");
        ImageView wheelImageView = (ImageView) wheel_axle_view.findViewById(R.id.more_layout_item_logo);
        wheelImageView.setVisibility(View.GONE);
        wheelName = (TextView) wheel_axle_view.findViewById(R.id.add_luge_years);
        wheelName.setVisibility(View.VISIBLE);
        
        //货厢结构
        View bodywork_view = findViewById(R.id.bodywork_view);
        bodywork_view.setOnClickListener(this);
        TextView bodyworkTittle = (TextView) bodywork_view.findViewById(R.id.more_layout_item_name);
        bodyworkTittle.setText("货厢结构:");
        ImageView bodyworkImageView = (ImageView) bodywork_view.findViewById(R.id.more_layout_item_logo);
        bodyworkImageView.setVisibility(View.GONE);
        bodyworkName = (TextView) bodywork_view.findViewById(R.id.add_luge_years);
        bodyworkName.setVisibility(View.VISIBLE);
        
        
        //特种车
        View type_view = findViewById(R.id.type_view);
        type_view.setOnClickListener(this);
        TextView typeTittle = (TextView) type_view.findViewById(R.id.more_layout_item_name);
        typeTittle.setText("特  种  车:");
        ImageView typeImageView = (ImageView) type_view.findViewById(R.id.more_layout_item_logo);
        typeImageView.setVisibility(View.GONE);
        typeName = (TextView) type_view.findViewById(R.id.add_luge_years);
        typeName.setVisibility(View.VISIBLE);
        
        //线路
        View main_line_view = findViewById(R.id.main_line_view);
        // The route row opens the city screen with "set_line" set to "set_my_direction"; the shown
        // route is rebuilt from the user info by reFreshView when this screen resumes.
        main_line_view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyCarInfoActivity.this, CitysActivity.class);
                intent.putExtra("set_line", "set_my_direction");
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_in);
            }
        });
        TextView lineTittle = (TextView) main_line_view.findViewById(R.id.more_layout_item_name);
        lineTittle.setText("线\t    路:");
        ImageView lineImageView = (ImageView) main_line_view.findViewById(R.id.more_layout_item_logo);
        lineImageView.setVisibility(View.GONE);
        lineName = (TextView) main_line_view.findViewById(R.id.add_luge_years);
        lineName.setVisibility(View.VISIBLE);
        
        //车头照片
        View car_head_photo_view = findViewById(R.id.car_head_photo_view);
        car_head_photo_view.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
               // The whole row and the image inside it do the same thing: set the target view and
               // index, then open the picture dialog with this title.
               mCurrentImageView = selfImageView;
               index = 1;
               showMsgDialog("修改车头照片");
            }
          });
         TextView selftittle = (TextView) car_head_photo_view.findViewById(R.id.more_layout_item_name);
         selftittle.setText("车头照片");
         
        
         // On photo rows the logo view stays visible and acts as the thumbnail that reFreshView
         // and onActivityResult fill.
         selfImageView= (ImageView) car_head_photo_view.findViewById(R.id.more_layout_item_logo);
        
         String imageUrl = SharedUtil.getSharedData(this,"my_album");
         if(imageUrl.contains("http") && imageUrl.contains(",")){  
         
         imageUrl = imageUrl.substring(0,imageUrl.indexOf(","));

        }
        
        
         selfImageView.setOnClickListener(new OnClickListener() {
             
             @Override
             public void onClick(View v) {
             mCurrentImageView = selfImageView;
             index = 1;
             showMsgDialog("修改车头照片");
                 
             }
            });
        
       
        //车身照片
        View car_body_photo_view = findViewById(R.id.car_body_photo_view);
        car_body_photo_view.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
               // Index 2 makes the upload thread send the picture as "car_body" and store its path
               // as the body photo URL.
               mCurrentImageView = idPhotoImageView;
               index = 2;
               showMsgDialog("修改车身照片");
            }
          });
        TextView idPhototittle = (TextView) car_body_photo_view.findViewById(R.id.more_layout_item_name);
        idPhototittle.setText("车身照片");
       idPhotoImageView= (ImageView) car_body_photo_view.findViewById(R.id.more_layout_item_logo);
        idPhotoImageView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mCurrentImageView = idPhotoImageView;
                index = 2;
                showMsgDialog("修改车身照片");
            }
        });
        
        
      //厂商品牌
        View manufacturer_view = findViewById(R.id.manufacturer_view);
        // Manufacturer is list-based like length and tonnage, and maps to option type 5 in
        // onClick.
        manufacturer_view.setOnClickListener(this);
        TextView manufacturerTittle = (TextView) manufacturer_view.findViewById(R.id.more_layout_item_name);
        manufacturerTittle.setText("厂商品牌:");
        ImageView manufacturerImageView = (ImageView) manufacturer_view.findViewById(R.id.more_layout_item_logo);
        manufacturerImageView.setVisibility(View.GONE);
        manufacturerName = (TextView) manufacturer_view.findViewById(R.id.add_luge_years);
        manufacturerName.setVisibility(View.VISIBLE);
        
    }

    /**
     * Sets up the title bar; the back button finishes with the same exit animation that onKeyDown
     * uses for the hardware back key.
     */
    private void initTittleView(){
        TextView tittle = (TextView) findViewById(R.id.tab_tittle);
        tittle.setText("我的卡车");
        
        ImageButton topLeftBut = (ImageButton) findViewById(R.id.tab_top_left_but);
        topLeftBut.setVisibility(View.VISIBLE);
        topLeftBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.go_back));
        topLeftBut.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_out, R.anim.right_out);
            }
        });
    }
    
    /**
     * 打开车辆信息修改列表
     */
    private void modifyCarInfoList(int type) {
            // The type extra tells the list screen which options to show; the matching rows were
            // stored in FusionField.queryByType just before this call.
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.setClass(MyCarInfoActivity.this, ModifyCarInfoList.class);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.right_in);
    }
    
    @Override
    public void onClick(View arg0) {
        // Maps the clicked row to an option type: length 0, tonnage 1, trailer axles 2, cargo body
        // 3, special vehicle 4, manufacturer 5. The rows for that type are loaded into the shared
        // static field before the list screen starts. Only these six views register this listener,
        // so type stays -1 only for an id outside the switch.
        int type = -1;
        switch (arg0.getId()) {
        case R.id.car_length_view:
            type = 0;
            FusionField.queryByType = baseCarDB.queryByType(0);
            break;
        case R.id.car_height_view:
            type = 1; //查询的类型
            FusionField.queryByType = baseCarDB.queryByType(1); 
            break;
        case R.id.wheel_axle_view:
            type = 2; //查询的类型
            FusionField.queryByType = baseCarDB.queryByType(2); 
            break;
        case R.id.bodywork_view:
            type = 3;
            FusionField.queryByType = baseCarDB.queryByType(3); 
            break;
        case R.id.type_view:
            type = 4;
            FusionField.queryByType = baseCarDB.queryByType(4); 
            break;
        case R.id.manufacturer_view:            //厂商品牌
            type = 5;
            FusionField.queryByType = baseCarDB.queryByType(5); 
            break;
        }
        modifyCarInfoList(type);
    }
    
    private void showMsgDialog(String title)
    {
        // setCancelable(false) keeps the back key and outside touches from closing the dialog.
        ChangePicDialog cp = new ChangePicDialog(this, mHandler,title);
        cp.setCancelable(false);          
        cp.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("wzz", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current image and the stored URL untouched.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        try
        {
            switch (requestCode) 
            {
            // Album pick: the bitmap comes from getSelectedPic, and the file path is resolved
            // separately. Content URIs go through ImageUtil.getPathFromUri, while other schemes
            // use the URI path directly.
            case 1:     // from album
                if(data != null){
                    Uri uri = data.getData();
                    LogUtil.e("wzz", "uri : " + uri);
                    temp = getRecordPic(1,uri);
                    
                    File file = null;
                    if(uri.getScheme().equals("content")){
                        file = new File(ImageUtil.getPathFromUri(MyCarInfoActivity.this,uri));
                    }else {
                        file = new File(uri.getPath());
                    }
                    imagePath = file.getAbsolutePath();
                }
                break;
            case 2: //from camera
                // Camera pick: the picture is read back from the file in ImageUtil.imageFile, with
                // 400 by 400 passed as the thumbnail size.
                imagePath = ImageUtil.imageFile.getAbsolutePath();
                LogUtil.e("wzz", "imageFile : " + imagePath);
                temp = getRecordPic(2,imagePath);
                break;
            }
            try
            {
                   // If no photo row was chosen, mCurrentImageView is null; the inner catch then
                   // stops here before any upload thread starts.
                   mCurrentImageView.setImageBitmap(temp);
                   // The upload runs off the main thread. It builds the request as "car_head" or
                   // "car_body" from index, records the local path in the user info, then posts it
                   // with a zipped response. Nothing is sent when decoding gave null, for example
                   // after a rejected non-jpg album pick.
                   new Thread(){
                    @Override
                    public void run() {
                        switch (index) {
                        case 1:
                            if(temp!=null){
                                mUpLoadPhoto.createPara("car_head", "2", temp);
                                FusionField.mUserInfo.setCar_head_url(imagePath);
                            }
                            break;
                        case 2:
                            if(temp!=null){
                                mUpLoadPhoto.createPara("car_body", "2", temp);
                                FusionField.mUserInfo.setCar_body_url(imagePath);
                            }
                            break;
                       
                        }
                        if(temp!=null){
                            HttpContaxt hct = new HttpContaxt();
                            hct.setResponseZip(true);
                            HttpUtils.sendPostRequestZip(mUpLoadPhoto, hct);
                        }
                        
                    }}.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the picture ends here; sending -1100 makes the toast
            // appear on the main thread through mHandler.
            Log.e("Exception", e.getMessage(), e);
            alertMsg = "获取图片失败";
            mHandler.sendEmptyMessage(-1100);
        }
    }
    
    /**
     * Type 1 treats the object as a Uri from an album pick and type 2 as a file path loaded as a
     * 400 by 400 thumbnail; any other type returns null.
     */
    private Bitmap getRecordPic(int type, Object object){
        Bitmap tmp = null;
        switch(type){
            case 1:
                tmp = getSelectedPic((Uri) object);
                break;
            case 2:
                tmp = ImageUtil.getThumbnailFromLocalImage(object+"",400, 400);
                break;
        }
        return tmp;
    }
    
    private Bitmap getSelectedPic(Uri uri){
        Bitmap tmp = null;
        if(uri != null){
            String filePat = null;
        	if("file".equals(uri.getScheme()) && uri.toString().length() > 8){
                filePat = uri.getPath();
            }else{
                filePat = ImageUtil.getPathFromUri(MyCarInfoActivity.this,uri);
            }
            if (filePat != null && filePat.length() > 0)
            {
            	// Only the ".jpg" extension is accepted, and the comparison is case-sensitive. For
            	// example, "/sdcard/a.png" and "/sdcard/a.JPG" both raise the alert and return
            	// null, while a path with no dot at all is decoded.
            	int point_index = filePat.lastIndexOf(".");
        		if(point_index!=-1 && !filePat.substring(point_index).equals(".jpg")){
        			alertMsg = "不支持该图片格式类型，请拍照或上传jpg图片";
                  mHandler.sendEmptyMessage(-1100);
        		}else{
                // The picture is decoded with the display height passed as the size argument.
                tmp = ViewUtil.getBitmap(filePat, getWindowManager().getDefaultDisplay().getHeight());
        		}
            }
        }else{
        	// A null URI also shows the format alert and returns null, so no upload follows.
        	alertMsg = "不支持该图片格式类型，请拍照或上传jpg图片";
          mHandler.sendEmptyMessage(-1100);
        }
        return tmp;
    }
    
    private String getRealPathFromURI(Uri contentUri) {
        String url = null;
        Cursor cursor = null;
        try{
            String[] proj = { "_data" };
            cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            url = cursor.getString(column_index);
        }finally{
            int version = Integer.parseInt(Build.VERSION.SDK);
            if(version < 14){
                if(cursor!=null&&!cursor.isClosed()){
                    cursor.close();
                }
            }
        }

        return url;
    }
    
    
     /**
      * The handler is created with the activity on the main thread, so handleMessage runs there.
      * -1100 shows alertMsg when it is set, 11111111 shows a fixed success toast, and 11111112
      * shows the text held in mUpLoadPhoto.mMsg; other codes are ignored.
      */
     private Handler mHandler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                
                switch(msg.what)
                {
                case -1100:
                    if(!StringUtil.isEmpty(alertMsg))
                        Toast.makeText(MyCarInfoActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 11111111:
                    Toast.makeText(MyCarInfoActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    break;
                case 11111112:
                    Toast.makeText(MyCarInfoActivity.this, mUpLoadPhoto.mMsg, Toast.LENGTH_SHORT).show();
                    break;
                }
                
                
            };
         };
        
    
     private Bitmap getBitmap(String imagePath){
         int type = 1;
         if(imagePath.contains("content://")){
             type = 1;
         }else{
             type = 2;
         }
         return getRecordPic(type, imagePath);
     }
    
    @Override
    protected void onResume() {
        // Refilling on every resume, not only in onCreate, makes values changed on the edit
        // screens show when this screen returns to the front.
        reFreshView();
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes with the exit animation; repeats from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.left_out, R.anim.right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
