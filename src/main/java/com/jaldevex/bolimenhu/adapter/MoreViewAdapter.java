/*
 * Drives the "more" list from two parallel resource id arrays, one of icons and one of string
 * labels, and routes each tap by comparing the row's label with known string resources to start
 * the matching screen. The update row checks the UpdateItem taken from MainActivity and asks for
 * confirmation. It then downloads the apk on a worker thread, checks its package name and signing
 * certificates against the installed app, and hands it to the system installer. setItemDatas has
 * to run before the list is drawn.
 */
package com.jaldevex.bolimenhu.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.main.MainActivity;
import com.jaldevex.bolimenhu.main.item.AllianceCertificationActivity;
import com.jaldevex.bolimenhu.main.item.ContactUsActivity;
import com.jaldevex.bolimenhu.main.item.EnterpriseActivity;
import com.jaldevex.bolimenhu.main.item.LeaveCommentsActivity;
import com.jaldevex.bolimenhu.main.item.NotificationMessageActivity;
import com.jaldevex.bolimenhu.main.item.WeiboSettingActivity;
import com.jaldevex.bolimenhu.net.UpdateItem;
import com.jaldevex.bolimenhu.utilty.Util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class MoreViewAdapter extends BaseAdapter{

	private Context viewContext;
	/**
	 * Icon drawable ids, indexed in step with strings.
	 */
	private int[] imgRes;
	/**
	 * String resource ids for the row labels. Its length is the row count, and imgRes must be at
	 * least as long.
	 */
	private int[] strings;
	private UpdateItem item;
	
	public MoreViewAdapter(Context viewContext) {
		this.viewContext  = viewContext;
		// Read once from the static MainActivity.item at construction, so a later assignment there
		// is not seen by this adapter.
		this.item =MainActivity.item;
	}
	
	class ViewHolder {
		private TextView tv_content;
		private ImageView imv_content;
	}

	@Override
	public int getCount() {
		return strings.length > 0 ? strings.length:0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(viewContext).inflate(R.layout.more_listview_item, null);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_more_listview_item);
			holder.imv_content = (ImageView) view.findViewById(R.id.imv_more_listview_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//数值配置
		holder.imv_content.setImageResource(imgRes[position]);
		holder.tv_content.setText(strings[position]);
		// The click handler matches on the label as shown, so the target depends on the string
		// resource and not on the position.
		final String itemString = holder.tv_content.getText().toString();
		// A label that matches none of the known strings falls through every branch, and the tap
		// does nothing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemString.equals(viewContext.getString(R.string.more_blog_setting))){
					viewContext.startActivity(new Intent(viewContext,WeiboSettingActivity.class));
				}else if(itemString.equals(viewContext.getString(R.string.more_alliance_certification))){
					viewContext.startActivity(new Intent(viewContext,AllianceCertificationActivity.class));
				}else if(itemString.equals(viewContext.getString(R.string.more_enterprise_recruitment))){
					viewContext.startActivity(new Intent(viewContext,EnterpriseActivity.class));
				}else if(itemString.equals(viewContext.getString(R.string.more_leave_comments))){
					viewContext.startActivity(new Intent(viewContext,LeaveCommentsActivity.class));
				}else if(itemString.equals(viewContext.getString(R.string.more_notification_message))){
					viewContext.startActivity(new Intent(viewContext,NotificationMessageActivity.class));
				}else if(itemString.equals(viewContext.getString(R.string.more_contacts_us))){
					viewContext.startActivity(new Intent(viewContext,ContactUsActivity.class));
				}else if(itemString.equals(viewContext.getString(R.string.more_update))){
					// An update is offered only when an UpdateItem exists, getAllowUpdgrate() is
					// 1, and its version is non-empty and differs from this app's version name.
					// For example, "1.2" against an installed "1.1" shows the dialog, while equal
					// strings show the up-to-date toast. The strings are compared only for
					// equality, so any difference counts.
					if(item!=null&&item.getAllowUpdgrate()==1&&item.getVersion().length()!=0
							&&!item.getVersion().equals(MainActivity.getVersionName(viewContext))){
						showUpdataDialog();	
					}else{
					Toast.makeText(viewContext, "目前已是最新版本", Toast.LENGTH_SHORT).show();}
				}
			}
		});
		return view;
	}
	
	/**
	 * Both arrays are stored as given and must be set before getCount or getView runs; the list is
	 * not refreshed here.
	 */
	public void setItemDatas(int[] imgRes,int[] strings){
		this.imgRes = imgRes;
		this.strings = strings;
	}
	
	
	/** 
     * 开启线程下载
     */  
       
    private void downLoadApk() {  
        final ProgressDialog pd; // 进度条对话框  
        pd = new  ProgressDialog(viewContext);  
        // Outside touches do not dismiss the dialog, so it stays up until the worker dismisses it.
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        pd.setMessage("正在下载更新");  
        pd.show();  
        // The download and the checks run off the main thread, and the dialog is passed to the
        // download helper.
        new Thread(){
            @Override  
            public  void run() {  
                try {  
                    File file = Util.getFileFromServer(item.getUrl(), pd);  
                    // Waits three seconds after the download before checking and installing.
                    sleep(3000);  
                    // A file that fails the check is deleted and turned into an IOException, so it
                    // takes the same failure path as a download error.
                    if (!hasSameSignature(file)) {
                        file.delete();
                        throw new IOException("apk signature mismatch");
                    }
                    installApk(file);  
                    pd.dismiss(); //结束掉进度条对话框  
                } catch (Exception e) {  
                	// Toast 只能在主线程显示
                	new Handler(Looper.getMainLooper()).post(new Runnable() {
                		@Override
                		public void run() {
                			pd.dismiss();
                			Toast.makeText(viewContext, "更新失败", Toast.LENGTH_LONG).show();
                		}
                	});
                }  
            }}.start();  
    }  
       
       
    // 校验apk与当前应用的包名和签名一致
    private boolean hasSameSignature(File file) {
        // Returns true only when the archive parses, carries at least one signature, has this
        // app's package name, and has a signature array equal to the installed app's.
        if (file == null) return false;
        PackageManager pm = viewContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !viewContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(viewContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the lengths and then each Signature in order, so an archive
            // signed with an extra or a different certificate fails.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package cannot be looked up, the archive is rejected.
            return false;
        }
    }
       
    // 安装apk
    private  void installApk(File file) {  
        // Views the file with the package-archive MIME type, which the system resolves to its
        // package installer.
        Intent intent = new  Intent();  
         //执行动作  
        intent.setAction(Intent.ACTION_VIEW);  
         //执行的数据类型  
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        viewContext.startActivity(intent);  
    }  
     
    /** 
     * 更新提示对话框
     */  
       
    private void showUpdataDialog() {  
    	AlertDialog.Builder builer = new AlertDialog.Builder(viewContext) ;  
        // Back cannot dismiss the dialog, so the user must pick one of the two buttons.
        builer.setCancelable(false);
        builer.setTitle("新版本升级");  
        builer.setMessage("发现新版本，是否更新？");  
        //当点确定按钮时从服务器上下载 新的apk 然后安装
        builer.setPositiveButton("确定",  new  DialogInterface.OnClickListener() {  
            public  void onClick(DialogInterface dialog, int which) {   
                //下载apk
            	downLoadApk();  
            }});  
           
        builer.setNegativeButton("取消",  new  DialogInterface.OnClickListener() {  
            public  void onClick(DialogInterface dialog, int which) {  
            	dialog.dismiss();
            }}); 
        AlertDialog dialog = builer.create();
        dialog.show();  
    }  
}
