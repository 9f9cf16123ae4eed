/*
 * Builds the home page inside a sliding menu: a banner pager of images from cached home data with
 * a dot indicator, and a pull-to-refresh list filled page by page by a request task. The
 * constructor finds views and then, when home data exists, requests page 0, reads the banner URLs
 * and starts a background thread that ticks the banner every 3 seconds. The request listeners and
 * that thread do not touch views themselves; they send codes to one Handler, which swaps list
 * adapters, resizes the list, closes refresh indicators and advances the banner. pageindex,
 * showRefresh, listData and the saved list state are shared between the gesture callbacks, the
 * listeners and the Handler.
 */
package com.jaldevex.bolimenhu.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.adapter.AdViewAdapter;
import com.jaldevex.bolimenhu.adapter.HomeViewAdapter;
import com.jaldevex.bolimenhu.base.SlidingMenuPage;
import com.jaldevex.bolimenhu.customview.viewpager.CustomViewPager;
import com.jaldevex.bolimenhu.net.SoapAction;
import com.jaldevex.bolimenhu.object.MainDataResult;
import com.jaldevex.bolimenhu.task.HomeBottomPushTask;
import com.jaldevex.bolimenhu.utilty.FixedSpeedScroller;
import com.jaldevex.bolimenhu.utilty.LogUtil;
import com.jaldevex.bolimenhu.utilty.RYDebug;
import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.utilty.SharedPreferencesUtil;
import com.jaldevex.bolimenhu.widget.pushlistview.RPullToRefreshView;
import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title's left button and as both refresh listeners of the
 * pull-to-refresh view.
 */
public class HomeView extends SlidingMenuPage implements View.OnClickListener,
        RPullToRefreshView.OnHeaderRefreshListener, RPullToRefreshView.OnFooterRefreshListener
{
    private View                       pageView;
    private Button                     btn_log, btn_left, btn_right;
    private CustomViewPager             vp_adv;
    private ImageView                   imv_point;
    private ArrayList<String>           imgURLStrs;
    private ArrayList<View>             views;
    private AdViewAdapter               viewPagerAdapter;
    /**
     * Index of the banner page the next timer tick selects; the page-change listener resets it to
     * the page shown.
     */
    private int                         advselect_point;

    private final int                   TONEXT_ADV    = 100;
    private final int                   STYLEOVER     = 101;

    private final int                   HEADER        = 102;
    private final int                   FOOTER        = 103;
    private final int                   UPDATE_DATA   = 104;
    private final int                   LOAD_NOMORE   = 105;
    private final int                   UPDATE_DATA_FRIST = 106;
    private final int                   UPDATE_THEME  = 107;
    /**
     * Page number of the latest list request; 0 means the first page, which replaces the list
     * instead of appending to it.
     */
    private int                  pageindex       = 0;

    private FinalBitmap                 fb;
    private HomeViewAdapter  viewAdapter;
    private ListView            pushListView;
    private RPullToRefreshView          mPullToRefreshView;
    /**
     * True when the current list load came from a pull-up (footer) and false for a pull-down
     * (header); the listeners read it to know which indicator to close, and only the latest
     * gesture's value is kept.
     */
    private boolean                     showRefresh     = false;
    /**
     * Rows shown by the list; later pages are appended into this same array, and each new adapter
     * is built from it.
     */
    private JSONArray listData;
    /**
     * Saved scroll state of the list, taken after the first fill and on each scroll state change,
     * and restored after an adapter swap.
     */
    private Parcelable  state;

    /**
     * findViews must run before initViews, which uses the buttons and the pager. The Handler and
     * listener fields are set up after the superclass constructor and before this body, so
     * findViews can already send UPDATE_THEME.
     */
    public HomeView(SlidingMenu menu)
    {
        super(menu);
        findViews();
        initViews();
    }

    /**
     * Created without a Looper, so it runs messages on the thread that built this page; the banner
     * thread and the task listeners send codes here instead of changing views.
     */
    Handler   handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case TONEXT_ADV:
                    // Wraps after the last page: with 3 images the ticks select 0, 1, 2, 0.
                    // Selecting a page fires onPageSelected, which sets advselect_point to it, so
                    // the increment below leaves it one past the page shown.
                    if (advselect_point == imgURLStrs.size())
                    {
                        advselect_point = 0;
                    }
                    vp_adv.setCurrentItem(advselect_point);
                    advselect_point++;
                    break;
                case HEADER:
                    mPullToRefreshView.onHeaderRefreshComplete();
                    break;
                case FOOTER:

                    mPullToRefreshView.onFooterRefreshComplete();
                    break;
                case UPDATE_DATA:
                    // A new adapter over listData replaces the old one and the list is resized to
                    // its rows; the scroll state saved earlier is restored so appending a page
                    // does not jump back to the top.
                    viewAdapter = null;
                    viewAdapter = new  HomeViewAdapter( menu.getContext(), menu, listData);
                    pushListView.setAdapter(viewAdapter);
                    setListViewHeightBasedOnChildren(pushListView);
                    if(state != null)
                    {
                        pushListView.onRestoreInstanceState(state);
                        // The scroll listener is set only here, once a saved state exists; it
                        // keeps that state current for the next swap.
                        pushListView.setOnScrollListener(onScrollListener);
                    }
                    break;
                case LOAD_NOMORE:
                    Toast.makeText(menu.getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_DATA_FRIST:

                    // First fill, from the network or from the offline copy; saving the state here
                    // is what lets a later UPDATE_DATA restore the position.
                    viewAdapter = new  HomeViewAdapter( menu.getContext(), menu, listData);
                    pushListView.setAdapter(viewAdapter);
                    setListViewHeightBasedOnChildren(pushListView);
                    state = pushListView.onSaveInstanceState();
                    break;
                case UPDATE_THEME:
                    RYUtility.setThemeBg(menu.getContext(), pageView);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected View initPage()
    {
        // With no parent given, the root's own layout attributes are not applied here.
        return LayoutInflater.from(menu.getContext()).inflate(
                R.layout.home_layout, null);
    }

    private void findViews()
    {
        pageView = getPage();
        btn_left = (Button) pageView.findViewById(R.id.btn_base_title_left);
        btn_right = (Button) pageView.findViewById(R.id.btn_base_title_right);
        btn_log = (Button) pageView.findViewById(R.id.btn_base_title_middle);
        vp_adv = (CustomViewPager) pageView.findViewById(R.id.home_adview);
        imv_point = (ImageView) pageView.findViewById(R.id.adview_point);
        mPullToRefreshView = (RPullToRefreshView) pageView
                .findViewById(R.id.main_pull_refresh_view);
        pushListView = (ListView) pageView.findViewById(R.id.lv_home);
        // Sent through the Handler, so the theme background is applied on a later turn of the
        // message loop.
        handler.sendEmptyMessage(UPDATE_THEME);
    }

    private void initViews()
    {
        btn_right.setVisibility(View.GONE);
        btn_left.setOnClickListener(this);
        btn_left.setBackgroundResource(R.drawable.btn_sidemenu_selector);
        btn_log.setBackgroundResource(R.drawable.home_title_logo);
        fb = FinalBitmap.create(menu.getContext()); // 初始化FinalBitmap模块
        fb.configDiskCachePath(menu.getContext().getCacheDir().getPath()
                .toString()); // 设置缓存路径
        // Memory and disk caches are each capped at 5 * 1024 * 1024 = 5,242,880 bytes; the loading
        // image shows while a picture is fetched.
        fb.configMemoryCacheSize(5 * 1024 * 1024);
        fb.configDiskCacheSize(5 * 1024 * 1024);
        fb.configLoadingImage(R.drawable.product_noimg);
        // Without cached home data nothing is loaded and no banner is built, and imgURLStrs stays
        // null. initData must run before initAdv, which iterates imgURLStrs.
        if ( MainDataResult.getResult().getHomeData(menu.getContext()) != null)
        {
            pageindex = 0;
            doLoadFristdata(pageindex);
            initData();
            initAdv();
        }

        // Set whether or not home data existed, so pulling still loads the list.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void initAdv()
    {
        // One ImageView per banner URL, each filled by FinalBitmap and handed to the pager adapter
        // in URL order.
        views = new ArrayList<View>();
        for (int i = 0; i < imgURLStrs.size(); i++)
        {
            ImageView iv = new ImageView(menu.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(layoutParams);
            fb.configLoadfailImage(R.drawable.product_noimg);
            fb.display(iv, imgURLStrs.get(i));
            views.add(iv);

        }
        viewPagerAdapter = new AdViewAdapter(views, menu);
        viewPagerAdapter.setViewpager(vp_adv);
        vp_adv.setAdapter(viewPagerAdapter);
        try
        {
            // swap the pager's scroller for one with a fixed speed
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            // If the private field cannot be reached, the exception is printed and the pager keeps
            // its own scroller.
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    vp_adv.getContext(), null);
            mScroller.set(vp_adv, scroller);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        vp_adv.setCurrentItem(0);
        // drawPoint needs at least one image, since a bitmap of zero width cannot be created.
        if (imgURLStrs.size() > 0)
        {
            imv_point
                    .setImageBitmap(drawPoint(imgURLStrs.size(), 0, menu
                                    .getContext(), R.drawable.greydot, R.drawable.greendot,
                            RYUtility.dip2px(menu.getContext(), 20)));
        }

        vp_adv.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the timer in step with swipes: after a swipe to page 1 the next tick
                // re-selects 1 and only the one after moves to 2.
                advselect_point = position;
                imv_point.setImageBitmap(drawPoint(imgURLStrs.size(),
                        position, menu.getContext(), R.drawable.greydot,
                        R.drawable.greendot, RYUtility.dip2px(menu
                                .getContext(), 20)));
                vp_adv.setCurrentItem(position);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // advance the banner every 3 seconds until the page leaves the window
        final Thread advThread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                while (true)
                {
                    // The first tick is sent at once, before the first sleep.
                    handler.sendEmptyMessage(TONEXT_ADV);
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException e)
                    {
                        // Returning ends the loop. An interrupt that lands while sending still
                        // stops it, because the interrupt flag makes the next sleep throw at once.
                        return;
                    }

                }
            }
        });
        advThread.start();
        // The menu shows a new page in place of this one, or the screen is destroyed; this page
        // is never shown again.
        pageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                advThread.interrupt();
            }
        });

    }

    /**
     * Refills imgURLStrs from the top_link array of the home data, taking each entry's imageUrl. A
     * JSONException stops the loop but keeps the URLs read so far: if the third entry lacks
     * imageUrl, the first two remain.
     */
    private void initData()
    {
        if (imgURLStrs == null)
        {
            imgURLStrs = new ArrayList<String>();
        }
        else
        {
            imgURLStrs.clear();
        }
        try
        {
            JSONArray toplink = MainDataResult.getResult().getHomeData(
                    menu.getContext()).getJSONArray("top_link");
            for (int i = 0; i < toplink.length(); i++)
            {

                imgURLStrs.add(toplink.getJSONObject(i).getString(
                        "imageUrl"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new bitmap a quarter taller than the source, with the bottom quarter mirrored
     * below it and faded out. The source must be at least 4 px tall, since height / 4 must be
     * positive for createBitmap.
     */
    public static Bitmap createReflectedImage(Bitmap originalImage)
    {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // This takes the bottom height/4 rows, flipped vertically. For a 200 px tall image that
        // is rows 150..199, giving a 50 px reflection.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                height - height / 4, width, height / 4, matrix, false);

        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height
                + height / 4), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(originalImage, 0, 0, null);

        // The reflection starts right below the original. For the 200 px example it covers
        // 200..249.
        canvas.drawBitmap(reflectionImage, 0, height, null);

        // DST_IN keeps the reflection only as opaque as the gradient, from alpha 0x70 (about 44%)
        // at its top edge down to 0 at the bottom, so it fades away.
        Paint shader = new Paint();
        LinearGradient shaderGradient = new LinearGradient(0,
                originalImage.getHeight(), 0,
                bitmapWithReflection.getHeight() + 1, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.MIRROR);
        shader.setShader(shaderGradient);
        shader.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(),
                shader);

        return bitmapWithReflection;
    }

    /**
     * Draws amount dots side by side, each at the left of a slot w pixels wide, with the dot at
     * selectIndex using the selected image. For amount 4 and w 40 the bitmap is 160 px wide and
     * the dots start at x 0, 40, 80 and 120. The height is the selected dot's height.
     */
    private Bitmap drawPoint(int amount, int selectIndex, Context mContext,
                             int dotId, int selectedDotId, int w)
    {
        int x = 0;
        Bitmap dotBit = ((BitmapDrawable)mContext.getResources().getDrawable(dotId)).getBitmap();
        Bitmap selectBit = ((BitmapDrawable)mContext.getResources().getDrawable(selectedDotId))
                .getBitmap();
        Bitmap result = Bitmap.createBitmap(amount * w , selectBit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < amount; i++)
        {

            if (i == selectIndex)
            {
                canvas.drawBitmap(selectBit, x, 0, null);
            }
            else
            {
                canvas.drawBitmap(dotBit, x, 0, null);
            }
            x = x + w;
        }
        return result;
    }

    @Override
    public void onClick(View v)
    {
        // Toggles the side menu from the title's left button.
        if (v.equals(btn_left))
        {
            if (menu.isMenuShown())
                menu.hideMenu();
            else
                menu.showMenu();
        }
    }

    @Override
    public void onFooterRefresh(RPullToRefreshView view)
    {
        // Queued with post so the work runs after this callback returns.
        mPullToRefreshView.post(new Runnable()
        {

            @Override
            public void run()
            {
                // The next page is requested before any result arrives; with no page loaded yet it
                // is the first. showRefresh tells the list listener to close the footer rather than
                // the header.
                if (listData != null)
                {
                    pageindex++;
                }
                showRefresh = true;
                loadPageData( pageindex);
            }
        });
    }

    @Override
    public void onHeaderRefresh(RPullToRefreshView view)
    {
        mPullToRefreshView.post(new Runnable()
        {

            @Override
            public void run()
            {
                // Pull-down always restarts from page 0, which parseHomeBottomResult treats as a
                // full replace.
                pageindex = 0;
                showRefresh = false;
                loadPageData( pageindex);
            }
        });

    }

    /**
     * Listener for the initial load only. On error it falls back to the stored copy of the last
     * good response, but only when there is no network; with a network the list stays empty until
     * a refresh.
     */
    private SoapAction.ActionListener<String> getFristListListener = new SoapAction.ActionListener<String>()
    {
        @Override
        public void onError(String msg)
        {
            RYDebug.d("HomeBottomfrist onError", "" + msg);
            boolean isnet = RYUtility.getNetState(menu.getContext());
            if (!isnet)
            {
                parseBottomDataUnline();
            }
        }

        @Override
        public void onSucceed(String result)
        {
            LogUtil.d("HomeBottomfrist result", result);
            parseFristHomeBottomResult(result);
        }
    };

    /**
     * Listener for refresh gestures: it closes whichever indicator showRefresh names, after
     * success or failure.
     */
    private SoapAction.ActionListener<String> getListListener = new SoapAction.ActionListener<String>()
    {
        @Override
        public void onError(String msg)
        {
            RYDebug.d("HomeBottom onError", ""+msg);
            if(showRefresh)
            {
                // the next pull-up asks for the failed page again
                if (pageindex > 0)
                {
                    pageindex--;
                }
                handler.sendEmptyMessage(FOOTER);
            }
            else
            {
                handler.sendEmptyMessage(HEADER);
            }
        }

        @Override
        public void onSucceed(String result)
        {
            LogUtil.d("HomeBottom result", result);
            // Parsing runs first, so its UPDATE_DATA or LOAD_NOMORE message is queued ahead of the
            // FOOTER or HEADER message.
            parseHomeBottomResult(result);
            if(showRefresh)
            {
                handler.sendEmptyMessage(FOOTER);
            }
            else
            {
                handler.sendEmptyMessage(HEADER);
            }
        }
    };

    /**
     * Requests a page with getFristListListener as the receiver, which also stores the response
     * for offline use.
     */
    private void doLoadFristdata( int pageindex)
    {
        final HomeBottomPushTask homebottompushtask = new HomeBottomPushTask(menu.getContext(), getFristListListener);
        homebottompushtask.setPage(pageindex);
        homebottompushtask.execute("");
    }


    /**
     * Same request as doLoadFristdata but answered by getListListener, so results are merged by
     * page and the refresh indicators closed.
     */
    private void loadPageData( int pageindex)
    {
        final HomeBottomPushTask homebottompushtask = new HomeBottomPushTask(menu.getContext(), getListListener);
        homebottompushtask.setPage(pageindex);
        homebottompushtask.execute("");
    }

    /**
     * Page 0 replaces listData with the new bottom_link array; other pages append their items to
     * it. isNull(0) is true for an empty array or a JSON null first item, so such a page shows the
     * no-more toast instead of rebuilding the list.
     */
    private void parseHomeBottomResult( String resStr)
    {
        JSONArray bottomLink = null;
        try
        {
            bottomLink = new JSONObject(resStr)
                    .getJSONArray("bottom_link");
            if (pageindex == 0)
            {
                listData = null;
                listData = bottomLink;
            }
            else
            {
                for (int i = 0; i < bottomLink.length(); i++)
                {
                    try
                    {
                        listData.put(bottomLink.get(i));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            if (!bottomLink.isNull(0))
            {
                handler.sendEmptyMessage(UPDATE_DATA);
            }
            else
            {
                handler.sendEmptyMessage(LOAD_NOMORE);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Stores the raw response under bottom_data / bottomdata before checking it, so an empty
     * result still replaces the offline copy; the list is filled only when the array is not empty.
     */
    private void parseFristHomeBottomResult( String resStr)
    {
        JSONArray bottomLink = null;
        try
        {
            bottomLink = new JSONObject(resStr)
                    .getJSONArray("bottom_link");
            SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(menu.getContext(), "bottom_data");
            mSharedPreferencesUtil.saveStringValue("bottomdata", resStr);
            listData = bottomLink;
            if(!bottomLink.isNull(0))
            {
                handler.sendEmptyMessage(UPDATE_DATA_FRIST);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Offline path: reparses the stored response and fills the list the same way as a first load.
     * A malformed stored string is logged and leaves listData unchanged.
     */
    private void parseBottomDataUnline()
    {
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(menu.getContext(), "bottom_data");
        String strResult = preferencesUtil.getStringValue("bottomdata");
        try
        {
            listData = new JSONObject(strResult).getJSONArray("bottom_link");
            if (!listData.isNull(0))
            {
                handler.sendEmptyMessage(UPDATE_DATA_FRIST);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Sets the list's height to the sum of its rows plus the dividers between them, so it lays out
     * at full length. Each row is built anew with getView and measured. For 3 rows of 100 px and 2
     * px dividers: 300 + 2 × 2 = 304 px.
     */
    private void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, letting each row take its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Saves the scroll position on every scroll state change so the next UPDATE_DATA can restore
     * it, then refreshes the adapter. The switch has only a default branch, so every state does
     * both.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
    {

        @Override
        public void onScrollStateChanged(final AbsListView view,
                                         int scrollState)
        {
            state = pushListView.onSaveInstanceState();
            switch (scrollState)
            {
                default:

                    viewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount)
        {
        }
    };

}
