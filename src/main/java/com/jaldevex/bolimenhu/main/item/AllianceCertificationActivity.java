/*
 * Shows a fixed alliance-certification page: a bundled image and a built-in block of text, with
 * the title bar's middle button labelled and its left button closing the screen. onCreate sets the
 * layout, looks up the views, fills them, wires the back button, then applies the theme background
 * to the container.
 */
package com.jaldevex.bolimenhu.main.item;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.utilty.RYUtility;

public class AllianceCertificationActivity extends SecondBaseActivity {
	private ImageView   imv_logo;
	private TextView    tv_content;
	private LinearLayout certificationLayout; 
	/*
	 * 控件的引用
	 */
	private void findViews(){
	    imv_logo   = (ImageView) findViewById(R.id.imv_more_aliance_certification);
	    tv_content = (TextView) findViewById(R.id.tv_more_aliance_certification);
	    certificationLayout = (LinearLayout) findViewById(R.id.layout_certification);
	}
	/*
	 * 初始化数据和控件内容
	 */
	private void setData(){
	    tv_content.setText("联盟认证联盟认证联盟认证联盟认证联盟认证联盟认证联盟认证联盟认证联盟认证联盟认证联盟认证");
		// The image comes from a bundled drawable, so this page needs no network request.
		imv_logo.setImageResource(R.drawable.alliance_certification);
		tv_content.setText("2012年6月中国中小企业发展促进中心正式发布《关于加强移动智能终端进管理的通知》，同时报批了《移动智能终端安全设计导则》、《移动终端安全能力技术要求》及测试方法等终端安全标准已经报批，《应用软件商店安全技术要求》、《移动代码签名技术要求》，移动互联网应用逐步在规范。为了进一步规范我国移动客户端（app）信用体系建设，2013年移动互联网企业应用联盟（CMIEA)在中国中小企业发展促进中心的指导下，就移动互联网应用和移动软件应用诚信体系建设全面开展各项工作。本着引导和服务电子商务及数字服务产业健康发展的宗旨，建立公平公正的数字信用评价体系，中心开展了诚信app认证等一系列行业信用评价的具体工作，助推行业发展走上健康轨道。");
		getMiddleButton().setText("联盟认证");
	}
	/*
	 * 为控件添加监听事件
	 */
	private void setOnclicker(){
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns to the screen that started this one.
				AllianceCertificationActivity.this.finish();
			}
		});
	}

	/*
	 * 初始化布局和变量
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, because the lookups search this content view.
		setContentView(R.layout.more_alliance_certification);
		findViews();
		setData();
		setOnclicker();
		// Needs certificationLayout, so it runs after findViews.
		RYUtility.setThemeBg(this, certificationLayout);
	}
}
