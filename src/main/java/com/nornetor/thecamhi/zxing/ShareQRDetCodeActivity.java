/*
 * Lets the owner of a connected camera share it with, or unbind it from, mobile numbers by reading
 * and rewriting an account string stored on the camera. Every action begins with getAccountInfo,
 * which sends at most one read command chosen by camera type. Camera callbacks are reposted to
 * mIOHandler, which passes each reply to handIOCTRLSuccess or handIOCTRLFail. A read reply is
 * parsed as a '|'-separated string whose first field names the binding account, and
 * checkBindCurrentAccount then rebuilds the number list and, depending on dataType, writes an
 * updated string through setShareInfo. After each write the string is read again and checked, so
 * dataType steps from 1 to 2 for a share and from 3 to 4 for an unbind, while the field phone
 * holds the number being acted on.
 */
package com.nornetor.thecamhi.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.hichip.activity.Share.ShareQRCodeActivity;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.liteos.adapter.ShareListAdapter;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.FormatUtils;
import com.nornetor.thecamhi.utils.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class ShareQRDetCodeActivity extends HiActivity implements View.OnClickListener, ICameraIOSessionCallback {

   /**
    * Last account string read from the camera, set in checkBindCurrentAccount and searched there
    * for phone.
    */
   String account ;
   /**
    * Mobile numbers parsed from the camera's account string. The adapter is built over this same
    * list, so it is cleared and refilled in place rather than replaced.
    */
   private List<String> lvData=new ArrayList<>();
    ShareListAdapter shareListAdapter;
   /**
    * Reset to 0 in onResume and set to 1 or 3 by the share and unbind clicks. handIOCTRLSuccess
    * advances it to 2 or 4 after a write succeeds, so the next read reply is handled as a check.
    */
   private int dataType=0;//0:加载账号列表 1:分享 2:分享后校验 3:解绑 4:解绑后校验


    TitleView title;
    EditText et_tel;
    ImageView tv_go_share;
    ListView lv_share;
    TextView tv_share_no_list;


    /**
     * Camera whose uid matches the intent extra; it stays null when nothing matches, and callbacks
     * from any other camera are ignored.
     */
    private  MyCamera mMyCamera;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_det_qrcode);
        // Binding has to come before initView and setListeners, which use the bound views.
        ButterKnife.bind(this);
        getIntentData();
        initView();
        setListeners();
    }

    private void setListeners() {
        shareListAdapter=new ShareListAdapter(this,lvData);
        lv_share.setAdapter(shareListAdapter);
        showNoShare();
        // Each row's share or unbind button copies that row's number into phone and starts a read;
        // dataType decides how the reply is handled.
        shareListAdapter.setOnShareClickListener((v, pos) -> {
            switch (v.getId()){
                case R.id.tv_item_share:
                    dataType =1;
                    phone=lvData.get(pos);
                    getAccountInfo();
                    break;
                case R.id.tv_item_nuBind:
                    dataType =3;
                    phone=lvData.get(pos);
                    getAccountInfo();
                    break;
            }
        });

        tv_go_share.setOnClickListener(this);
    }

    private void showNoShare(){
        // An empty list shows the placeholder text instead of the list.
        if(lvData.size()<=0){
            tv_share_no_list.setVisibility(View.VISIBLE);
            lv_share.setVisibility(View.GONE);
        }else {
            tv_share_no_list.setVisibility(View.GONE);
            lv_share.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        title.setTitle(getString(R.string.share_my));
        title.setButton(0);
        title.setNavigationBarButtonListener(index -> {
            switch (index){
                case 0:
                    finish();
                    break;
                case 4:
                    startActivity(new Intent(ShareQRDetCodeActivity.this,MainActivity.class));
                    break;
            }
        });
        SpannableString spannableString = new SpannableString(getString(R.string.phone_input));
        // Shrinks only the hint text to 14; the true argument makes that size density-independent.
        spannableString.setSpan(new AbsoluteSizeSpan(14,true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_tel.setHint(new SpannedString(spannableString));
    }

    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        if(!TextUtils.isEmpty(uid)) {
            // Compares uids case-insensitively against the global camera list, and the first match
            // wins.
            for (MyCamera camera: HiDataValue.CameraList){
        	    if(camera.getUid().equalsIgnoreCase(uid)){
        	    	mMyCamera = camera;
        	    	break;
        	    }
            }
        }
        HiTools.cameraWhetherNull(this, mMyCamera);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_share:
                // A share starts only for a number that passes FormatUtils.isMobile and differs
                // from the logged-in account; a self-share also clears the field.
                phone= et_tel.getText().toString().trim();
                if (!FormatUtils.isMobile(phone)) {
                    Toast.makeText(this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
                    return;
                }
                if (HiDataValue.userAccount.equals(phone)) {
                    HiToast.showToast(ShareQRDetCodeActivity.this, getString(R.string.tip_share_self));
                    et_tel.setText("");
                    return;
                }
                dataType =1;

                getAccountInfo();

                break;

        }
    }


    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Events are not acted on here but reposted to mIOHandler, so the UI work runs on that
        // handler's looper.
        if (hiCamera != mMyCamera)
            return;

        Message msg = mIOHandler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mIOHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
        if (camera != mMyCamera)
            return;
        // The payload goes under the key "data", which is the key handIOCTRLSuccess reads back.
        Bundle extras = new Bundle();
        extras.putByteArray("data", data);
        Message msg = mIOHandler.obtainMessage();
        // arg2 carries the result, and the handler treats 0 as success.
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(extras);
        mIOHandler.sendMessage(msg);
    }

    // Camera Session 状态改变
    private void handSessionState(Message msg,MyCamera myCamera) {
        // Only states 0 and 3 are acted on. Both close the progress dialog, show a toast and leave
        // for the main screen.
        if (myCamera == null)
            return;

        switch (msg.arg1) {
            case 0://连接断开
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.tips_wifi_connect_failed));
                goMain();
                break;

            case 3://密码验证失败
                dismissjuHuaDialog();
                HiToast.showToast(this, getString(R.string.tips_old_password_is_wrong));
                goMain();
                break;
        }
    }

    // IOCTRL cmd下失败事物
    private void handIOCTRLFail(final Message msg,MyCamera myCamera) {
        // The first group is the replies to the reads sent by getAccountInfo, and their failure
        // only closes the dialog. The second group is the replies to writes, which also get a
        // share or unbind failure toast chosen by dataType; dataType 0 gets no toast.
        switch (msg.arg1) {
            case 16654:
            case 16826:
            case 28929:
            case 16744:
            case 16746:
                dismissjuHuaDialog();
                break;
            case 16655:
            case 16825:
            case 28930:
            case 16745:
            case 16747:
                dismissjuHuaDialog();
                if(dataType == 1 || dataType ==2) {
                    HiToast.showToast(this, getString(R.string.share_fail));
                }
                if(dataType ==3||dataType ==4){
                    HiToast.showToast(this, getString(R.string.share_unbind_fail));
                }
                break;
        }
    }

    // IOCTRL cmd下成功事物
    private void handIOCTRLSuccess(Message msg,MyCamera myCamera)
    {
        // A reply with no byte payload is ignored.
        byte[] data = msg.getData().getByteArray("data");
        if(data == null)
            return;

        switch (msg.arg1) {
            case 16826://获取账号
                // Only cameras that are not LiteOS use this read.
                if(myCamera.getIsLiteOs())
                    return;
                CamHiDefines.HI_P2P_USER_AUTH authParam = new CamHiDefines.HI_P2P_USER_AUTH(data);
                String authAccount = Packet.getString(authParam.sAuthStr);
                // The head is the text before the first '|'. If there is no '|', or the string
                // starts with '|', the head stays empty and the string counts as unbound. A bound
                // string has a 22-character head beginning with HiDataValue.userHead, followed by
                // '|'.
                int index = authAccount.indexOf("|");
                String uidAccount = "";
                if(index > 0)
                    uidAccount = authAccount.substring(0, index);
                if(!authAccount.equals(uidAccount) && uidAccount.startsWith(HiDataValue.userHead) && uidAccount.length() == 22){//已绑定的账号
                    // 检查这个要绑定的账号是不是本机登录绑定的账号
                    checkBindCurrentAccount(authParam.sAuthStr, myCamera);
                }else{//未绑定，写入当前账号
                    // For an unbound camera, writes userHead plus the md5 of the current account
                    // plus '|', padded or cut to 256 bytes. The phone and a trailing '|' are added
                    // only when sharing, so a plain list load still claims the camera for the
                    // current account.
                    byte[] sAuthStr = new byte[256];
                    String newAccount = HiDataValue.userHead + MD5Utils.md5(HiDataValue.userAccount)+"|";
                    if(dataType == 1)
                        newAccount = newAccount + phone+"|";
                    byte[] bys = newAccount.getBytes();
                    System.arraycopy(bys, 0, sAuthStr, 0, Math.min(bys.length, sAuthStr.length));
                    myCamera.sendIOCtrl(16825, sAuthStr);
                }
                break;
            case 28929://获取账号
                if(myCamera.getIsLiteOs())
                    return;
                // Skipped whenever appGetCommandFunction(16825) returns true.
                if (myCamera.appGetCommandFunction(16825))
                    return;
                HiChipDefines.HI_P2P_S_FTP_PARAM ftpParam = new HiChipDefines.HI_P2P_S_FTP_PARAM(data);
                String ftpAccount = Packet.getString(ftpParam.strFilePath);
                int idx = ftpAccount.indexOf("|");
                String ftpHead = "";
                if(idx > 0)
                    ftpHead = ftpAccount.substring(0, idx);

                if(!ftpAccount.equals(ftpHead) && ftpHead.startsWith(HiDataValue.userHead) && ftpHead.length() == 22){//已绑定的账号
                    checkBindCurrentAccount(ftpParam.strFilePath, myCamera);
                }else{//未绑定，写入当前账号
                    byte[] sFilePath = new byte[256];
                    // Layout of the write: the little-endian int 21 at offset 68, then the
                    // 256-byte account from offset 200, which fills to the end (200 + 256 = 456).
                    byte[] mailParam = new byte[456];
                    String newAccount = HiDataValue.userHead + MD5Utils.md5(HiDataValue.userAccount) + "|";
                    if(dataType == 1)
                        newAccount = newAccount + phone + "|";

                    byte[] bys = newAccount.getBytes();
                    System.arraycopy(bys, 0, sFilePath, 0, Math.min(bys.length, sFilePath.length));
                    System.arraycopy(Packet.intToByteArray_Little(21), 0, mailParam, 68, 4);
                    System.arraycopy(sFilePath, 0, mailParam, 200, sFilePath.length);
                    myCamera.sendIOCtrl(28930, mailParam);
                }
                break;
            case 16654://获取账号
                if(myCamera.getIsLiteOs())
                    return;
                if(myCamera.appGetCommandFunction(16825))
                    return;
                HiChipDefines.HI_P2P_S_FTP_PARAM_EXT ftpExtParam = new HiChipDefines.HI_P2P_S_FTP_PARAM_EXT(data);
                String ftpExtAccount = Packet.getString(ftpExtParam.strFilePath);
                int ind = ftpExtAccount.indexOf("|");
                String ftpExtHead = "";
                if(ind > 0)
                    ftpExtHead = ftpExtAccount.substring(0, ind);

                if(!ftpExtAccount.equals(ftpExtHead) && ftpExtHead.startsWith(HiDataValue.userHead) && ftpExtHead.length() == 22){//已绑定的账号
                    checkBindCurrentAccount(ftpExtParam.strFilePath, myCamera);
                }else{//未绑定，写入当前账号
                    byte[] sFilePath = new byte[256];
                    // The same layout as the 28929 branch, but 476 bytes long with the account at
                    // offset 204 (204 + 256 = 460).
                    byte[] mailParam = new byte[476];
                    String newAccount = HiDataValue.userHead + MD5Utils.md5(HiDataValue.userAccount) + "|";
                    if(dataType == 1)
                        newAccount = newAccount + phone + "|";

                    byte[] bys = newAccount.getBytes();
                    System.arraycopy(bys, 0, sFilePath, 0, Math.min(bys.length, sFilePath.length));
                    System.arraycopy(Packet.intToByteArray_Little(21), 0, mailParam, 68, 4);
                    System.arraycopy(sFilePath, 0, mailParam, 204, sFilePath.length);
                    myCamera.sendIOCtrl(16655, mailParam);
                }
                break;
            case 16744://获取账号(LiteOS)
                // This read is handled only for LiteOS cameras.
                if(!myCamera.getIsLiteOs())
                    return;
                HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT emailParam = new HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(data);
                String pwdAccount = Packet.getString(emailParam.strPasswd);
                int n = pwdAccount.indexOf("|");
                String pwdHead = "";
                if(n > 0)
                    pwdHead = pwdAccount.substring(0, n);

                if(!pwdAccount.equals(pwdHead) && pwdHead.startsWith(HiDataValue.userHead) && pwdHead.length() == 22){//已绑定的账号
                    // 检查这个要绑定的账号是不是本机登录绑定的账号
                    checkBindCurrentAccount(emailParam.strPasswd, myCamera);
                }else {//未绑定，写入当前账号
                    // For LiteOS the account text goes straight into a 976-byte block at offset
                    // 208, capped at 256 bytes.
                    byte[] sAuthStr = new byte[976];
                    String newAccount = HiDataValue.userHead + MD5Utils.md5(HiDataValue.userAccount)+"|";
                    if(dataType == 1)
                        newAccount = newAccount + phone+"|";
                    byte[] bys = newAccount.getBytes();
                    System.arraycopy(bys, 0, sAuthStr, 208, Math.min(bys.length, 256));
                    myCamera.sendIOCtrl(16745, sAuthStr);
                }
                break;
            case 16746://获取账号
                if(myCamera.getIsLiteOs())
                    return;
                if(myCamera.appGetCommandFunction(16825))
                    return;
                HiChipDefines.HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT ftpExt255Param = new HiChipDefines.HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT(data);
                String extAccount = Packet.getString(ftpExt255Param.strFilePath);
                int j = extAccount.indexOf("|");
                String acHead = "";
                if(j > 0)
                    acHead = extAccount.substring(0, j);

                if(!extAccount.equals(acHead) && acHead.startsWith(HiDataValue.userHead) && acHead.length() == 22){//已绑定的账号
                    // 检查这个要绑定的账号是不是本机登录绑定的账号
                    checkBindCurrentAccount(ftpExt255Param.strFilePath, myCamera);
                }else {//未绑定，写入当前账号
                    byte[] sAuthStr = new byte[256];
                    // 732 bytes long, with the int 21 at offset 68 and the account at offset 460
                    // (460 + 256 = 716).
                    byte[] mailParam = new byte[732];
                    String newAccount = HiDataValue.userHead + MD5Utils.md5(HiDataValue.userAccount)+"|";
                    if(dataType == 1)
                        newAccount = newAccount + phone+"|";
                    byte[] bys = newAccount.getBytes();
                    System.arraycopy(bys, 0, sAuthStr, 0, Math.min(bys.length, sAuthStr.length));
                    System.arraycopy(Packet.intToByteArray_Little(21), 0, mailParam, 68, 4);
                    System.arraycopy(sAuthStr, 0, mailParam, 460, sAuthStr.length);
                    myCamera.sendIOCtrl(16747, mailParam);
                }
                break;
            case 16655://设置账号成功
            case 16825:
            case 28930:
            case 16745:
            case 16747:
                // On a successful write, dataType 0 just closes the dialog. dataType 1 and 3
                // re-read the string to check that the number was added or removed.
                if(dataType == 0)
                    dismissjuHuaDialog();
                if(dataType == 1){//分享后重新获取列表校验
                    dataType =2;
                    getAccountInfo();
                }
                if(dataType == 3){//解绑后重新获取列表校验
                    dataType =4;
                    getAccountInfo();
                }
                break;
        }
    }

    /**
     * 检查这个要绑定的账号是不是本机登录绑定的账号
     */
    private void checkBindCurrentAccount(byte[] accountBytes, MyCamera camera){
        account =  Packet.getString(accountBytes);
        // Takes characters 9 through 21 of the head. Callers pass only strings whose head is 22
        // characters long, so this substring is always in range.
        String result = account.substring(9, 22);
        //是否为同个账号，若不是则提示已被绑定并返回主页
        if(MD5Utils.md5(HiDataValue.userAccount).equalsIgnoreCase(result)){
            // Splitting on '|' and keeping only fields that pass isMobile drops the head and any
            // empty fields; for example, head|A|B| gives [A, B] when both are valid numbers.
            String[] parts =account.split("\\|");
            lvData.clear();
            for (String s:parts
                 ) {
                if(FormatUtils.isMobile(s))
                    lvData.add(s);

            }
            switch (dataType){
                case 0://没有动作是加载列表数据
                case 4:

                    dismissjuHuaDialog();
                    if(shareListAdapter!=null) {
                        shareListAdapter.notifyDataSetChanged();
                        showNoShare();
                    }

                    // An unbind is reported as successful only when phone no longer appears
                    // anywhere in the re-read string.
                    if (dataType==4) {
                         if(!account.contains(phone)) {
                             HiToast.showToast(ShareQRDetCodeActivity.this,getString(R.string.share_unbind_succes));

                         }
                    }

                    break;
                case 1://分享
                    // If the number is already in the string, no write is made and the QR screen
                    // opens directly.
                    if (account.contains(phone)){
                        goShare();break;
                    }
                    // A camera holds at most 10 shared numbers; at 10 the share stops with a
                    // toast.
                    if (lvData.size()>=10){
                        dismissjuHuaDialog();
                        HiToast.showToast(ShareQRDetCodeActivity.this,getString(R.string.share_max));
                    }else {
                        // Drops everything from the last '|' onward before setShareInfo appends
                        // again; for example, head|A| becomes head|A.
                        String subAccount=account.substring(0,account.lastIndexOf("|"));
                        setShareInfo(subAccount,true);
                    }
                    break;
                case 2://分享后账号是否在列表中，不在则分享失败
                    if (account.contains(phone)){
                        dismissjuHuaDialog();
                        goShare();break;
                    }
                    dismissjuHuaDialog();
                    // After a write that did not store the number, a list of 10 or more is reported
                    // as full; anything shorter is reported as a failed share.
                    if (lvData.size()>=10){
                        HiToast.showToast(ShareQRDetCodeActivity.this,getString(R.string.share_max));
                    }else {
                        HiToast.showToast(ShareQRDetCodeActivity.this, getString(R.string.share_fail));
                    }

                    break;
                case 3://解绑
                    // Nothing is written when the number is not in the string.
                    if(account.contains(phone)){
                        String subAccount=account.substring(0,account.lastIndexOf("|"));
                        setShareInfo(subAccount,false);
                    }


                    break;

            }

        }else{
            // Another account owns the camera, so it is marked with setBindCurrentAccount(2) and
            // the user is sent to the main screen.
            mMyCamera.setBindCurrentAccount(2);
            dismissjuHuaDialog();
            HiToast.showToast(this, getString(R.string.isbind_camera));
            goMain();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered before the read so that its reply is caught. A camera in any
        // connect state other than 4 goes to the main screen without a read.
        if (mMyCamera != null) {
            mMyCamera.registerIOSessionListener(this);
            if(mMyCamera.getConnectState() !=4) {
                goMain();
                return;
            }
        }
        // Resetting to 0 makes each resume reload the list rather than repeat a share or unbind.
        dataType =0;
        getAccountInfo();


    }
    @Override
    public void onPause()
    {
        super.onPause();
        if (mMyCamera != null)
            mMyCamera.unregisterIOSessionListener(this);

        // Together with unregistering, this drops queued replies so none is handled while the
        // activity is paused.
        if(mIOHandler!=null)
            mIOHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * activity. msg.obj carries the camera that the callbacks forwarded.
     */
    private Handler mIOHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyCamera camera = (MyCamera) msg.obj;
            switch (msg.what) {
                case -1879048191://Camera Session 状态改变
                    handSessionState(msg,camera);
                    break;

                case -1879048189:
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg,camera);
                    } else{
                        handIOCTRLFail(msg,camera);
                    }
                    break;
            }
        }
    };


    private void getAccountInfo() {
        showjuHuaDialog();
        // LiteOS cameras always use 16744. Other cameras use the first of 16826, 16746, 16654 and
        // 28929 that getCommandFunction reports. setShareInfo tests the same order, so each write
        // goes to the same command family as its read.
        if (mMyCamera.getIsLiteOs()) {
            mMyCamera.sendIOCtrl(16744,null);
        } else if (mMyCamera.getCommandFunction(16826)) {
            mMyCamera.sendIOCtrl(16826,null);
        } else if (mMyCamera.getCommandFunction(16746)) {
            mMyCamera.sendIOCtrl(16746, null);
        } else if (mMyCamera.getCommandFunction(16654)) {
            mMyCamera.sendIOCtrl(16654,null);
        } else if (mMyCamera.getCommandFunction(28929)) {
            mMyCamera.sendIOCtrl(28929, null);
        }
    }

    private void setShareInfo(String str,boolean isAdd){
        Log.e("AAA","set:"+str);
        Log.e("AAA","set:"+phone);
        String newAccount;
        // Worked examples: adding B to head|A gives head|A|B|, and if B is already there the
        // result is head|A|. Removing B from head|A|B first appends '|' and then deletes "|B",
        // which leaves head|A|.
        if (isAdd) {
            if(!str.contains(phone)){
                newAccount=str+"|"+phone+"|";
            }else {
                newAccount=str+"|";
            }

        }else {
            newAccount=(str+"|").replace("|"+phone,"");

        }
        Log.e("AAA","sett:"+newAccount);
        // The byte layouts match the unbound-write branches in handIOCTRLSuccess for the same
        // command.
        if (mMyCamera.getIsLiteOs()){
            byte[] data=new byte[976];
            byte[] bys = newAccount.getBytes();
            System.arraycopy(bys, 0, data, 208, Math.min(bys.length, 256));
            mMyCamera.sendIOCtrl(16745,data);
        }
        else if (mMyCamera.getCommandFunction(16826)) {
            byte[] sAuthStr = new byte[256];
            byte[] bys = newAccount.getBytes();
            System.arraycopy(bys, 0, sAuthStr, 0, Math.min(bys.length, sAuthStr.length));
            mMyCamera.sendIOCtrl(16825, sAuthStr);
        } else if (mMyCamera.getCommandFunction(16746)) {
            byte[] mailParam = new byte[732];
            byte[] sAuthStr = new byte[256];
            byte[] bys = newAccount.getBytes();
            System.arraycopy(bys, 0, sAuthStr, 0, Math.min(bys.length, sAuthStr.length));
            System.arraycopy(Packet.intToByteArray_Little(21), 0, mailParam, 68, 4);
            System.arraycopy(sAuthStr, 0, mailParam, 460, sAuthStr.length);
            mMyCamera.sendIOCtrl(16747, mailParam);
        } else if (mMyCamera.getCommandFunction(16654)) {
            byte[] sAuthStr = new byte[256];
            byte[] mailParam = new byte[476];
            byte[] bys = newAccount.getBytes();
            System.arraycopy(bys, 0, sAuthStr, 0, Math.min(bys.length, sAuthStr.length));
            System.arraycopy(Packet.intToByteArray_Little(21), 0, mailParam, 68, 4);
            System.arraycopy(sAuthStr, 0, mailParam, 204, sAuthStr.length);
            mMyCamera.sendIOCtrl(16655, mailParam);
        } else if (mMyCamera.getCommandFunction(28929)) {
            byte[] sFilePath = new byte[256];
            byte[] mailParam = new byte[456];
            byte[] bys = newAccount.getBytes();
            System.arraycopy(bys, 0, sFilePath, 0, Math.min(bys.length, sFilePath.length));
            System.arraycopy(Packet.intToByteArray_Little(21), 0, mailParam, 68, 4);
            System.arraycopy(sFilePath, 0, mailParam, 200, sFilePath.length);
            mMyCamera.sendIOCtrl(28930, mailParam);
        }
    }


    /**
     * Closes this screen, then opens the main activity.
     */
    private void goMain() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    /**
     * Set by the input field or a list row before each read, and used by every later reply in that
     * share or unbind.
     */
    String phone;//要分享或解绑的手机号
    private void goShare() {
        // Passes the camera uid and the number to the QR screen; this activity stays open
        // underneath it.
        Intent intent = new Intent(this,ShareQRCodeActivity.class);
        intent.putExtra("uid",mMyCamera.getUid());
        intent.putExtra("tel",phone);
        startActivity(intent);
    }
}
