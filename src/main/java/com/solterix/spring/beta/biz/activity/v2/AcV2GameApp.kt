/*
 * Shows one game's detail screen. The app id comes from a VIEW intent's URI or from an extra,
 * GameCategoryApi fetches the details, and the callback fills in the header, description, version
 * and rating, screenshots, the download button and a row of related games. initData passes the id
 * to loadAppDetail and also binds it to the retry view. onSuccess and onError switch between the
 * content and the empty state. The downloadButton field is set only on success and is later read
 * by onResume and onDestroy.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameApp
import com.solterix.spring.beta.biz.view.CvDownRCButton
import com.solterix.spring.beta.biz.view.CvYpRatingBlueStars
import app.util.StringUtils
import app.util.ToastUtils
import com.solterix.spring.beta.common.c_view.LayoutParamsFactory
import app.share.util.operation.DownloadHub
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.service.api.GameCategoryApi
import com.solterix.spring.ui.view.ExpandTextView
import app.glide.RoundCornerTransform
import app.util.DensityUtils
import com.solterix.spring.ui.view.MoreTextView
import com.solterix.ypfree.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

open class AcV2GameApp : NaviBarActivity() {

    override fun getTitleText(): String {
        return getString(R.string.string_title_game_app_detail)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_v2_discovery_app_detail
    }

    override fun initContent(savedInstanceState: Bundle?) {
        initData()
    }

    var ratingStars: CvYpRatingBlueStars? = null

    var descriptionView: ExpandTextView? = null
        private set

    fun initData() {
        val schame = "android.intent.action.VIEW"

        val intent = intent
        var appId: String? = null
        // A VIEW launch with a URI carries the id as its app_id query parameter. Any other launch,
        // including start, passes it as the app_id extra.
        if (schame == intent.action && intent.data != null) {
            appId = intent.data!!.getQueryParameter("app_id")
        } else
            appId = intent.getStringExtra("app_id")
        descriptionView = findViewById(R.id.txtGameDescDetail)
        val rl = findViewById<View>(R.id.tv_tryagain)
        // The retry click reuses the same id that this call resolved.
        val finalAppId = appId
        rl.setOnClickListener { loadAppDetail(finalAppId) }
        loadAppDetail(appId)
    }

    override fun onResume() {
        // This check is skipped until a load has succeeded, because only onSuccess assigns
        // downloadButton.
        if (downloadButton != null) {
            val isInstalled = downloadButton!!.getInstallFlag()
            // When the button reports install flag 1, it is marked changed and the whole screen
            // reloads, which also re-reads the intent and rebinds the retry listener.
            if (isInstalled == 1) {
                downloadButton!!.setischange(1)
                initData()
            }
        }
        super.onResume()
    }

    /**
     * @DESCRIPTION: 给relaytive_recommend控件动态添加子view
     */
    private fun loadAppDetail(appId: String?) {
        // With no id, nothing is requested and no loading indicator appears.
        if (appId == null) {
            return
        }
        // Each request restores the content state, undoing what onError set, so a retry after a
        // failure shows the button again.
        findViewById<View>(R.id.rl_empty).visibility = View.GONE
        findViewById<View>(R.id.buttonDownload).visibility = View.VISIBLE
        showLoading()
        GameCategoryApi.getGameDetails(appId, object : HttpCallback<BnV2GameApp>(BnV2GameApp::class.java) {
            override fun onSuccess(obj: BnV2GameApp) {
                val app = obj.app
                // A null app leaves the header untouched, but the related games are still
                // processed and loading is still hidden.
                if (app != null) {
                    //游戏名称
                    setNaviTitle(app.game_name)
                    setTextById(R.id.txtGameName, app.game_name)
                    //游戏描述
                    setTextById(R.id.txtGameDesc, app.recommend)


                    // The description width is the screen width less the value dpToPx returns for
                    // 40, and it is applied before the text and line limit are set.
                    val tvWidth = DensityUtils.getScreenWidth(this@AcV2GameApp) - MoreTextView.dpToPx(this@AcV2GameApp, 40f)

                    descriptionView!!.initWidth(tvWidth)
                    descriptionView!!.setMaxLines(3)
                    // game_desc is treated as HTML, so its markup is rendered rather than shown
                    // literally.
                    descriptionView!!.setCloseText(Html.fromHtml(app.game_desc))

                    Glide.with(this@AcV2GameApp)
                            .load(app.icon_url)
                            .into(findViewById<View>(R.id.imgGameIcon) as ImageView)

                    //版本信息
                    setTextById(R.id.tv_versionnum, app.version_name)

                    // seller_time is in seconds, so it is scaled to milliseconds for Date. For
                    // example, 1500000000 becomes 1500000000000.
                    setTextById(R.id.tv_updatetime, SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(app.seller_time * 1000)))
                    setTextById(R.id.tv_develop, app.game_seller)
                    //评分
                    ratingStars = findViewById(R.id.star_recommendrate)
                    ratingStars!!.setRate(app.star)
                    // Appending "" turns the numeric star value into the label text.
                    setTextById(R.id.tv_star, app.star.toString() + "")

                    //游戏截图
                    if (!StringUtils.isEmptyCollection(app.screens_url)) {
                        val recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
                        val adapter = ImageAdapter(this@AcV2GameApp, app.screens_url!!, app.screen_type!!)
                        recyclerView.adapter = adapter
                    }

                    //相关游戏
                    findViewById<View>(R.id.more).setOnClickListener { CategoryLauncher.start(this@AcV2GameApp, app.category_id, resources.getString(R.string.string_title_text_fragment_listtitle)) }

                    // The button is kept in the field so onResume can check its install flag and
                    // onDestroy can pause its download.
                    val button = this@AcV2GameApp.findViewById<View>(R.id.buttonDownload) as CvDownRCButton
                    downloadButton = button
                    val versionCode = app.version_code
                    // A null version code is simply not passed, and bindApk runs either way.
                    if (versionCode != null) {
                        button.setVersionCode(versionCode)
                    }
                    //游戏下载地址
                    val apk_url = app.download_url
                    button.bindApk(apk_url!!, app)
                }
                //处理 relatepage
                val list = obj.list
                if (!StringUtils.isEmptyCollection(list)) {
                    val listLen = list!!.size
                    // With fewer than four related games the more link is hidden, but INVISIBLE
                    // still keeps its space in the layout.
                    if (listLen < 4) {
                        findViewById<View>(R.id.more).visibility = View.INVISIBLE ////不足4个则不能更多
                    }
                    val parentView = findViewById<LinearLayout>(R.id.relateLayout)
                    // Old children are cleared so that a reload from onResume or retry does not
                    // duplicate the row.
                    parentView.removeAllViews()
                    // There are always four slots. For example, with listLen 2, slots 1 and 2 are
                    // filled and slots 3 and 4 are inflated but invisible, which keeps the spacing
                    // the same.
                    for (i in 1..4) {
                        val itemView = LayoutInflater.from(this@AcV2GameApp).inflate(R.layout.view_v2_cmpt_discovery_detail_relate_app, null)
                        itemView.layoutParams = LayoutParamsFactory.createLinearParams(1, 1)
                        if (i > listLen) {
                            itemView.visibility = View.INVISIBLE
                        } else {
                            val item = list[i - 1]
                            (itemView.findViewById<View>(R.id.name) as TextView).text = item.game_name
                            Glide.with(this@AcV2GameApp).load(item.icon_url).into(itemView.findViewById<View>(com.solterix.core.R.id.icon) as ImageView)

                            // Tapping an icon opens another instance of this screen for that
                            // game's id.
                            itemView.findViewById<View>(com.solterix.core.R.id.icon).setOnClickListener { start(this@AcV2GameApp, item.id) }
                        }
                        parentView.addView(itemView)

                        // Gaps go only between slots, so the row holds 4 items and 3 gaps, 7
                        // children in all.
                        if (i < 4) {
                            val itemGap = View(this@AcV2GameApp)
                            // Zero width with weight 1 makes the three gaps share the leftover
                            // width equally.
                            val itemLayoutParas = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                            itemLayoutParas.width = 0
                            itemLayoutParas.weight = 1.0f
                            itemGap.layoutParams = itemLayoutParas
                            parentView.addView(itemGap)
                        }
                    }
                } else {
                    // An empty or null list hides the whole related-games section.
                    findViewById<View>(R.id.relateLayoutZone).visibility = View.GONE
                }
                hideLoading()
            }

            override fun onError(e: Exception?, errCode: Int, desc: String?) {
                // The toast appears only when a description came back, but the empty view is shown
                // and the button hidden in every error case.
                if (!StringUtils.isEmpty(desc)) { // 服务器返回错误
                    ToastUtils.show(this@AcV2GameApp, desc)
                }
                findViewById<View>(R.id.rl_empty).visibility = View.VISIBLE
                findViewById<View>(R.id.buttonDownload).visibility = View.GONE
                hideLoading()
            }
        })
    }

    /**
     * Throws if the id is missing or its view is not a TextView.
     */
    protected fun setTextById(resId: Int, text: CharSequence?) {
        (findViewById<View>(resId) as TextView).text = text
    }

    private val downloadTasks = ArrayList<DownloadHub.DownloadOperator>()

    private var downloadButton: CvDownRCButton? = null

    /**
     * Every operator in downloadTasks is detached, then the button's download is paused if a load
     * ever succeeded.
     */
    override fun onDestroy() {
        for (d  in downloadTasks) {
            d.detach()
        }
        downloadButton?.pauseDownload()
        super.onDestroy()
    }

    // 纯展示数据，创建这么个糙
    private class ImageAdapter(mAct: Activity, imgUrls: List<String>, imgtype: String) : RecyclerView.Adapter<ImageHolder>() {
        private val activity: Activity
        private val imgUrlList: MutableList<String>
        private val imgType: String

        init {
            activity = mAct
            imgType = imgtype
            // The URLs are copied into the adapter's own list, so later changes to the caller's
            // list do not alter the item count.
            imgUrlList = ArrayList()
            imgUrlList.addAll(imgUrls)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            bindHolder(holder, position)
        }

        @SuppressLint("InflateParams")
        fun createHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            val context = parent.context
            val itemView = ImageView(context)
            val params: RecyclerView.LayoutParams
            // Type "1" gives 960x482 and type "2" gives 315x525, both raw pixel sizes. Any other
            // value gives 0x0, so those images take no space.
            if ("1" == imgType) {
                params = RecyclerView.LayoutParams(960, 482)
            } else if ("2" == imgType) {
                params = RecyclerView.LayoutParams(315, 525)
            } else {
                params = RecyclerView.LayoutParams(0, 0)
            }
            // The left margin separates each screenshot from the previous one.
            params.leftMargin = MoreTextView.dpToPx(context, 10f)
            itemView.layoutParams = params
            // FIT_XY stretches each image to the fixed size chosen above, ignoring its aspect
            // ratio.
            itemView.scaleType = ImageView.ScaleType.FIT_XY
            val holder = ImageHolder(itemView)
            return holder
        }

        fun bindHolder(holder: ImageHolder, position: Int) {
            // Each screenshot loads through Glide with RoundCornerTransform applied at 10.
            Glide.with(activity)
                    .load(imgUrlList[position])
                    .transform(RoundCornerTransform(activity, 10))
                    .into(holder.imageView)
        }

        override fun getItemCount(): Int {
            return imgUrlList.size
        }
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because createHolder always builds the holder around an ImageView.
         */
        val imageView: ImageView
            get() = itemView as ImageView
    }


    companion object {
        @JvmStatic
        fun start(act: Activity, appId: String?) {
            // Passes the id as the app_id extra, which initData reads when the action is not VIEW.
            val intent = Intent(act, AcV2GameApp::class.java)
            intent.putExtra("app_id", appId)
            act.startActivity(intent)
        }
    }

}
