/*
 * Shows one detail page (title, content, source line, comment/share/collection counts and an image
 * or video carousel) and lets a logged-in user comment, share or collect it. onCreate first
 * renders the values passed in the launching Intent, then starts GetProductDetailTask. That task's
 * listener parses the JSON reply into the same fields and posts messages to the handler, which
 * re-runs setData on the main thread. Carousel auto-advance comes from a background thread that
 * posts TONEXT_ADV every 2 seconds until onDestroy clears isRunPic. Results from the comment and
 * share screens come back through onActivityResult and adjust the stored counts.
 */
package com.jaldevex.bolimenhu.main.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.ProductDetailAdapter;
import com.jaldevex.bolimenhu.base.SecondBaseActivity;
import com.jaldevex.bolimenhu.customview.RYProgressDialog;
import com.jaldevex.bolimenhu.main.NewsYoukuActivity;
import com.jaldevex.bolimenhu.net.SoapAction.ActionListener;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.task.CollectionSubmitTask;
import com.jaldevex.bolimenhu.task.GetProductDetailTask;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: DetailActivity
 * @Description: 咨询详情的公共页面
 */
public class DetailActivity extends SecondBaseActivity implements OnClickListener
{
    /**
     * 标题按钮栏
     */
    private Button btn_left, btn_log, btn_right;

    /**
     * 评论,分享,收藏
     */
    private RelativeLayout rl_comment, rl_share, rl_collection;
    /**
     * Count labels inside the three panels; they hold the string fields commentStr, shareStr and
     * collectionStr.
     */
    private TextView tv_comment, tv_share, tv_collection;
    /**
     * 内容
     */
    private TextView tv_title, tv_content, tv_from;

    // 进度对话框
    private RYProgressDialog progressDialog;
    /**
     * Codes for messages posted to handler; UPDATE_COMMENT_COUNT and UPDATE_SHARE_COUNT are
     * instead compared against the resultCode in onActivityResult.
     */
    private final int TONEXT_ADV = 100;
    private final int UPDATE_COMMENT_COUNT = 101;
    private final int UPDATE_COMMENT = 102;
    private final int UPDATE_SHARE_COUNT = 103;
    private final int UPDATE_SHARE = 104;

    /**
     * Posted by parseDetailResult so the play button's visibility changes on the handler's thread.
     */
    private final int SHOW_BTN_PLAY = 105;
    private final int HIDE_BTN_PLAY = 106;

    /**
     * Codes sent by the collection and detail listeners; handler turns each into a toast or a
     * setData call.
     */
    protected static final int COLLECTION_ERROR = 1000;
    protected static final int COLLECTION_SUCCEED = 1001;
    protected static final int DETAIL_SUCCEED = 1002;
    protected static final int DETAIL_ERROR = 1003;
    /**
     * 评论,分享,标题,图片， 内容的全局变量
     */
    private int subjectID;
    /**
     * Counts are kept as strings; onActivityResult and the COLLECTION_SUCCEED case parse them with
     * Integer.parseInt, so they must hold decimal integers there.
     */
    private String commentStr;
    private String shareStr;
    private String titleStr;
    private String contentStr;
    private String collectionStr;
    private String detailType;
    private String createTime;
    private String source;
    private String sourceUrl;
    /**
     * Shared image list: filled from the Intent, cleared and refilled by showImg or showVideo,
     * read by initAdv, the page listener and the share Intent.
     */
    private ArrayList<String> imgURLStrs;
    /**
     * Index of the page the next TONEXT_ADV will show; onPageSelected resyncs it when the user
     * swipes.
     */
    private int advselect_point;
    /**
     * Auto-advance thread; created at most once because initAdv only builds it while this is null.
     */
    private Thread picThread;
    /**
     * Loop flag for picThread; onDestroy sets it false and the loop exits after its current
     * 2-second sleep.
     */
    private boolean isRunPic = true;
    /**
     * "0" and "1" mean an image list, "2" means a video. getIntentData overwrites the "0" default
     * with the extra, which may be null.
     */
    private String showMediaType = "0";
    private LinearLayout detail_layout;
    /**
     * Video id from the "youku_vid" key; read when the play button is clicked, not when the
     * listener is set.
     */
    private String video_id = "";
    /**
     * Created with the no-argument constructor while the activity is built, so messages from
     * picThread and the task listeners are handled on that thread's looper.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case COLLECTION_ERROR:
                {
                    Toast.makeText(DetailActivity.this, "您已经收藏过了.", Toast.LENGTH_SHORT).show();
                    break;
                }
                case COLLECTION_SUCCEED:
                {
                    int c = Integer.parseInt(collectionStr);
                    tv_collection.setText(String.valueOf(c + 1));
                    Toast.makeText(DetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    break;
                }
                case DETAIL_SUCCEED:
                {
                    setData();
                    break;
                }

                case DETAIL_ERROR:
                {
                    Toast.makeText(DetailActivity.this, "更新数据失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                case TONEXT_ADV:
                {
                    // Wraps only when the index equals the size exactly. With 3 images the pages
                    // shown are 0, 1, 2, then 0 again.
                    if (advselect_point == imgURLStrs.size())
                    {
                        advselect_point = 0;
                    }
                    // setCurrentItem fires onPageSelected, which sets advselect_point to the same
                    // page before the increment below.
                    vp_adv.setCurrentItem(advselect_point);
                    advselect_point++;
                    break;
                }
                case UPDATE_COMMENT:
                {
                    tv_comment.setText(commentStr);
                    break;
                }
                case UPDATE_SHARE:
                {
                    tv_share.setText(shareStr);
                    break;
                }
                case SHOW_BTN_PLAY:
                {
                    btn_play.setVisibility(View.VISIBLE);
                    break;
                }
                case HIDE_BTN_PLAY:
                {
                    btn_play.setVisibility(View.GONE);
                    break;
                }

            }
        }
    };

    /**
     * 适配器
     * 
     */
    private ProductDetailAdapter viewPagerAdapter;

    /**
     * One ImageView per image URL, rebuilt by every initAdv call.
     */
    private ArrayList<View> views;
    private ViewPager vp_adv; // 广告区
    private ImageView imv_point;
    private Button btn_play;
    private FinalBitmap fb;

    private void doGoWeb(String net)
    {

        if (net != null && !"".equals(net))
        {
            if (net.startsWith("http://") || net.startsWith("https://"))
            {
                Uri uri = Uri.parse(net);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else
            {
                net = new StringBuffer("http://").append(net).toString();
                Uri uri = Uri.parse(net);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else
        {
            Toast.makeText(this, "网址为空", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Builds the indicator strip as one bitmap count*width wide and as tall as the bp image. Slot
     * i is drawn at x = i*width, using bp for selectid and cp for the others. With 4 images and
     * selectid 2, the green dot sits at x = 2*width.
     */
    private Bitmap drawPoint(int count, int selectid, Context context, int cp, int bp, int width)
    {
        int startx = 0;
        Bitmap b = null;
        Bitmap cpBitmap = ((BitmapDrawable) context.getResources().getDrawable(cp)).getBitmap();
        final Bitmap bpBitmap = ((BitmapDrawable) context.getResources().getDrawable(bp)).getBitmap();
        int height = bpBitmap.getHeight();
        b = Bitmap.createBitmap(count * width, height, Config.ARGB_8888);

        Canvas c = new Canvas(b);
        for (int i = 0; i < count; i++)
        {

            if (i == selectid)
            {
                c.drawBitmap(bpBitmap, startx, 0, null);
            } else
            {
                c.drawBitmap(cpBitmap, startx, 0, null);
            }

            startx += width;
        }

        return b;

    }

    private void findViews()
    {
        btn_left = getLeftButton();
        btn_right = getRightButton();
        btn_log = getMiddleButton();
        rl_comment = (RelativeLayout) findViewById(R.id.rl_product_detail_comment);
        rl_share = (RelativeLayout) findViewById(R.id.rl_product_detail_share);
        rl_collection = (RelativeLayout) findViewById(R.id.rl_product_detail_collection);

        tv_comment = (TextView) findViewById(R.id.tv_product_detail_comment);
        tv_share = (TextView) findViewById(R.id.tv_product_detail_share);
        tv_collection = (TextView) findViewById(R.id.tv_product_detail_collection);
        tv_title = (TextView) findViewById(R.id.tv_product_title);
        tv_content = (TextView) findViewById(R.id.tv_product_content);
        tv_from = (TextView) findViewById(R.id.tv_product_title_second);
        detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
        // 广告区
        btn_play = (Button) findViewById(R.id.btn_detail_play_icon);
        vp_adv = (ViewPager) findViewById(R.id.product_adview);
        imv_point = (ImageView) findViewById(R.id.product_adview_point);
        // Image loader with 5 MB (5,242,880 bytes) each of memory and disk cache in the app cache
        // dir; it shows product_noimg while loading.
        fb = FinalBitmap.create(DetailActivity.this);
        fb.configDiskCachePath(getCacheDir().getPath());
        fb.configMemoryCacheSize(1024 * 1024 * 5);
        fb.configDiskCacheSize(1024 * 1024 * 5);
        fb.configLoadingImage(R.drawable.product_noimg);
        // A dialog that already exists is dismissed before a new one replaces it.
        if (progressDialog == null)
        {
            progressDialog = new RYProgressDialog(this);
        } else
        {
            progressDialog.dismiss();
            progressDialog = null;
            progressDialog = new RYProgressDialog(this);
        }

    }

    /**
     * The task's reply goes to getDetailListener, whose parse may overwrite every field filled
     * from the Intent.
     */
    private void getDataTask(int catelogID, String type)
    {
        GetProductDetailTask gProductList = new GetProductDetailTask(DetailActivity.this, getDetailListener);
        gProductList.setProductDetailID(catelogID);
        gProductList.setType(type);
        gProductList.execute("");
    }

    /**
     * subjectID falls back to 0 without the extra. The source, time and URL are read only when a
     * "created" extra is present.
     */
    private void getIntentData()
    {
        commentStr = getIntent().getStringExtra("comment");
        shareStr = getIntent().getStringExtra("share");
        titleStr = getIntent().getStringExtra("title");
        contentStr = getIntent().getStringExtra("content");
        collectionStr = getIntent().getStringExtra("collection");
        imgURLStrs = getIntent().getStringArrayListExtra("imageurl");
        subjectID = getIntent().getIntExtra("subjectID", 0);
        detailType = getIntent().getStringExtra("detailtype");
        showMediaType = getIntent().getStringExtra("mediatype");
        if (getIntent().hasExtra("created"))
        {
            source = getIntent().getStringExtra("source");
            createTime = getIntent().getStringExtra("created");
            sourceUrl = getIntent().getStringExtra("sourceurl");
        }

    }

    /**
     * Called from every setData, so it runs once with the Intent data and again after each
     * successful fetch, each time building new views and a new adapter.
     */
    private void initAdv()
    {

        views = new ArrayList<View>();
        // 图片循环
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        for (int i = 0; i < imgURLStrs.size(); i++)
        {
            ImageView imv = new ImageView(DetailActivity.this);
            imv.setLayoutParams(params);
            fb.configLoadfailImage(R.drawable.product_noimg);
            fb.display(imv, imgURLStrs.get(i));
            views.add(imv);
        }
        vp_adv.setPageMargin(0);
        viewPagerAdapter = new ProductDetailAdapter(views, DetailActivity.this);
        viewPagerAdapter.setFinalBitmap(fb);
        viewPagerAdapter.setImageUrl(imgURLStrs);
        vp_adv.setAdapter(viewPagerAdapter);
        vp_adv.setCurrentItem(0);

        // 初始化广告栏小点
        if (imgURLStrs.size() > 0)
        {
            imv_point.setImageBitmap(drawPoint(imgURLStrs.size(), 0, DetailActivity.this, R.drawable.greydot,
                    R.drawable.greendot, RYUtility.dip2px(DetailActivity.this, 20)));
        }

        vp_adv.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {// 滑动过程中
            }

            @Override
            public void onPageSelected(int position)
            {
                advselect_point = position;
                imv_point.setImageBitmap(drawPoint(imgURLStrs.size(), position, DetailActivity.this, R.drawable.greydot,
                        R.drawable.greendot, RYUtility.dip2px(DetailActivity.this, 20)));
                vp_adv.setCurrentItem(position);
            }
        });

        // Runs only when the media type is non-null and not "2". If the first call had a video, a
        // later call after the fetch can still start the thread.
        if (picThread == null)
        {
            // 视频不需要走滚动线程
            if (this.showMediaType != null && !this.showMediaType.equals("2"))
            {
                picThread = new Thread(new Runnable() {

                    @Override
                    public void run()
                    {
                        while (isRunPic)
                        {
                            // The thread never touches views; it only posts messages, and the
                            // handler moves the pager.
                            handler.sendEmptyMessage(TONEXT_ADV);
                            try
                            {
                                Thread.sleep(2000);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                picThread.start();
            }

        }

    }

    /**
     * 收藏提交结果的监听
     * 
     */
    private ActionListener<String> getListListener = new ActionListener<String>() {

        @Override
        public void onError(String errorStr)
        {
            handler.sendEmptyMessage(COLLECTION_ERROR);
        }

        @Override
        public void onSucceed(String string)
        {
            handler.sendEmptyMessage(COLLECTION_SUCCEED);
        }
    };

    /**
     * 
     * @Description: 获取产品详细数据
     */
    private ActionListener<String> getDetailListener = new ActionListener<String>() {

        @Override
        public void onError(String errorStr)
        {
            handler.sendEmptyMessage(DETAIL_ERROR);
        }

        @Override
        public void onSucceed(String string)
        {
            // Parsing runs in the listener callback, and setData is posted through the handler
            // afterwards. A missing key throws JSONException, which stops the remaining fields.
            // Fields assigned before that keep their new values, and DETAIL_ERROR is sent instead.
            parseDetailResult(string);
        }
    };

    /**
     * Re-reads the source fields from the Intent because the JSON carries no source data. Media
     * types "0" and "1" both load the image list and hide the play button. A type outside "0", "1"
     * and "2" leaves the list and button as they were. DETAIL_SUCCEED is queued after the show or
     * hide message, so the handler processes visibility before setData.
     */
    private void parseDetailResult(String string)
    {
        JSONObject json = null;
        try
        {
            json = new JSONObject(string);
            showMediaType = json.getString("media_type");// 媒体类型
            commentStr = json.getString("comment_num");
            shareStr = json.getString("share_num");
            collectionStr = json.getString("collect_num");
            titleStr = json.getString("title");
            contentStr = json.getString("content");
            subjectID = json.getInt("id");
            // 来源
            // 如果有来源才加载
            if (getIntent().hasExtra("created"))
            {
                source = getIntent().getStringExtra("source");
                createTime = getIntent().getStringExtra("created");
                sourceUrl = getIntent().getStringExtra("sourceurl");
            }
            if ("0".equals(showMediaType))
            {
                showImg(json);// 显示图片list
                handler.sendEmptyMessage(HIDE_BTN_PLAY);
            } else if ("1".equals(showMediaType))
            {
                showImg(json);
                handler.sendEmptyMessage(HIDE_BTN_PLAY);
            } else if ("2".equals(showMediaType))// 视频
            {
                showVideo(json);
                handler.sendEmptyMessage(SHOW_BTN_PLAY);
                // Set directly here rather than through the handler. It reads the video_id field
                // at click time, so later fetches change the id it opens.
                btn_play.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {// 调用优酷需要video_id
                        parseVideoUrl(video_id);
                    }
                });
            }
            handler.sendEmptyMessage(DETAIL_SUCCEED);
        } catch (JSONException e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(DETAIL_ERROR);
        }

    }

    /**
     * Opens NewsYoukuActivity, passing the id under the "sss" key.
     */
    private void parseVideoUrl(String video_id)
    {
        Intent intent = new Intent(DetailActivity.this, NewsYoukuActivity.class);
        intent.putExtra("sss", video_id);
        startActivity(intent);
    }

    /**
     * Needs findViews to have run; onCreate calls it after getIntentData and findViews so Intent
     * data shows before the fetch returns.
     */
    private void setData()
    {
        // 标题地方
        btn_log.setText(titleStr);
        // 评论,分享,收藏
        tv_comment.setText(commentStr);
        tv_share.setText(shareStr);
        tv_collection.setText(collectionStr);
        // 内容UI设置
        tv_title.setText(titleStr.trim());
        tv_content.setText(contentStr.trim());

        // The source line is filled only when a creation time exists. Its click listener is set
        // either way, and doGoWeb handles a missing URL.
        if (createTime != null && !"".equals(createTime))
        {
            tv_from.setText("时间: " + createTime + "   来源：" + source);
        }

        tv_from.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                doGoWeb(sourceUrl);
            }
        });

        // 设置图片轮播

        initAdv();
    }

    /**
     * The right title button is hidden, the left one closes the screen, and the three panels all
     * go to onClick.
     */
    private void setViewClickEvent()
    {
        btn_right.setVisibility(View.GONE);
        btn_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 评论,分享,收藏事件
        rl_comment.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_collection.setOnClickListener(this);

    }

    /**
     * If "imageurl" is missing or not an array, getJSONArray throws before clear(), so the
     * previous list stays. Empty entries are skipped.
     */
    private void showImg(JSONObject json)
    {
        try
        {
            JSONArray jsArray = json.getJSONArray("imageurl");
            imgURLStrs.clear();
            for (int n = 0; n < jsArray.length(); n++)
            {
                if (jsArray.getString(n) != null && !"".equals(jsArray.getString(n)))
                {
                    imgURLStrs.add(jsArray.getString(n));
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * A missing "youku_vid" throws before anything changes. A missing "video_img" leaves video_id
     * updated and the list uncleared.
     */
    private void showVideo(JSONObject json)
    {
        try
        {
            video_id = json.getString("youku_vid");
            String img = json.getString("video_img");
            imgURLStrs.clear();
            if (img != null && !"".equals(img))
            {
                imgURLStrs.add(img);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Both child screens are started with request code 0, so the switch is on resultCode. Example:
     * commentStr "12" with extra count 1 becomes "13".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (resultCode)
        {
            case UPDATE_COMMENT_COUNT:
            {
                if (data != null)
                {
                    commentStr = ""
                            + (Integer.parseInt(commentStr) + data.getIntExtra("count", 0));
                    handler.sendEmptyMessage(UPDATE_COMMENT);
                }
                break;
            }
            case UPDATE_SHARE_COUNT:
            {
                if (data != null)
                {
                    shareStr = "" + (Integer.parseInt(shareStr) + data.getIntExtra("count", 0));
                    handler.sendEmptyMessage(UPDATE_SHARE);
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any panel click without login shows a toast and opens LoginActivity. Otherwise it branches
     * on the clicked view id.
     */
    @Override
    public void onClick(View view)
    {
        if (!LoginState.getLoginInstance().isLoginState())
        {
            Toast.makeText(DetailActivity.this, "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(DetailActivity.this, LoginActivity.class));
        } else
        {
            switch (view.getId())
            {
                case R.id.rl_product_detail_comment:
                {
                    Intent intent = new Intent(DetailActivity.this, SubmitCommentActivity.class);
                    intent.putExtra("type", detailType);
                    intent.putExtra("subject_id", subjectID);
                    // A result code of UPDATE_COMMENT_COUNT from this screen adds its "count" to
                    // commentStr.
                    startActivityForResult(intent, 0);
                    break;
                }
                case R.id.rl_product_detail_share:
                {
                    LogUtil.d("product", "我被点击了");
                    Intent intent = new Intent(DetailActivity.this, DetailShareActivity.class);
                    intent.putExtra("intent.title.s", titleStr);
                    intent.putExtra("intent.content.s", contentStr);
                    intent.putExtra("subjectID", subjectID);
                    intent.putExtra("type", detailType);
                    // Passes the current image list, which reflects the latest showImg or
                    // showVideo call.
                    intent.putExtra("imgURLStrs", imgURLStrs);
                    startActivityForResult(intent, 0);
                    break;
                }
                case R.id.rl_product_detail_collection:
                {
                    if (LoginState.getLoginInstance().isLoginState())
                    {
                        // Replies go to getListListener. On success the label shows collectionStr
                        // plus one, but collectionStr itself is left unchanged, so "7" displays
                        // "8" after every later success too.
                        CollectionSubmitTask cTask = new CollectionSubmitTask(this, this.getListListener);
                        cTask.setSubjectID(subjectID);
                        cTask.setTYPE(detailType);
                        String userId = LoginState.getLoginInstance().getUserId();
                        RYDebug.d("productdetailActivity loginuserid", userId);
                        cTask.setCuserId(userId);
                        cTask.execute("");
                    } else
                    {
                        Toast.makeText(DetailActivity.this, "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(DetailActivity.this, LoginActivity.class));
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        getIntentData();
        findViews();
        setData();
        // Runs after setData so the Intent values appear first and the fetched values replace
        // them.
        getDataTask(subjectID, detailType);
        setViewClickEvent();

        RYUtility.setThemeBg(this, detail_layout);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the auto-advance loop; one sleep may still finish before the thread exits.
        isRunPic = false;
    }

}
