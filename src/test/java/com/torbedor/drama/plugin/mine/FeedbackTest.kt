/*
 * Robolectric tests of the feedback pages and their login gate: the home rows, the submit form's
 * rules, day grouping, the record list's refresh, offline, timeout and empty states, a thread's
 * messages and reply, restoring a thread's id, and keyword spans. Helpers log in through
 * LoginRepository.authLogin, store the user with MineProvider, submit through FeedBackRepository,
 * and show fragments in FeedBackActivity's content container. Asynchronous results are awaited
 * with waitUntil or by idling the main looper.
 */
package com.torbedor.drama.plugin.mine

import android.content.Context
import android.graphics.Insets
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowInsets
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torbedor.app.net.api.HttpRequest
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.drama.plugin.mine.constant.LoginType
import com.torbedor.drama.plugin.mine.entity.FeedBackDetailData
import com.torbedor.drama.plugin.mine.entity.FeedbackItemBean
import com.torbedor.drama.plugin.mine.ui.activity.FeedBackActivity
import com.torbedor.drama.plugin.mine.ui.activity.login.LoginActivity
import com.torbedor.drama.plugin.mine.ui.activity.login.LoginRepository
import com.torbedor.drama.plugin.mine.ui.fragment.FeedBackDescFragment
import com.torbedor.drama.plugin.mine.ui.fragment.FeedBackRecordFragment
import com.torbedor.drama.plugin.mine.ui.fragment.FeedBackRepository
import com.torbedor.drama.plugin.mine.ui.fragment.FeedBackViewModel
import com.torbedor.drama.plugin.mine.ui.fragment.SubmitFeedBackFragment
import com.torbedor.drama.plugin.mine.ui.layout.FeedBackDescLayout
import com.torbedor.drama.plugin.mine.ui.widget.FeedBackLayout
import com.torbedor.router.api.Router
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.SocketTimeoutException

class FeedbackTest : HostTest() {

    private fun loginOnServer(who: String) {
        // getOrThrow fails the test on any request error, and !! fails it on an empty body. Saving
        // the user makes the rest of the test act as this login.
        val user = runBlocking { LoginRepository().authLogin(who) }.getOrThrow()!!
        MineProvider.saveUserInfo(user, LoginType.WECHAT_LOGIN)
    }

    /** Submits feedback as the logged-in user and returns its id. */
    private fun submit(content: String): String = runBlocking {
        FeedBackRepository().submitFeedback(content, "13800138000").getOrThrow()
        // The new feedback's id is read as the first entry of the list fetched right after
        // submitting, so this expects the list to put the newest feedback first.
        FeedBackRepository().getFeedbackList().getOrThrow().body!!.first().id
    }

    private fun home() = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()

    private fun FeedBackActivity.show(fragment: Fragment): Fragment {
        // commitNow attaches the fragment and builds its view before returning, so callers can
        // read its views at once.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun FeedBackActivity.top() = supportFragmentManager.findFragmentById(android.R.id.content)

    /** The user pulls the list down. */
    private fun pull(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun homeRowsOpenPagesAfterLogin() {
        val activity = home()
        // Clicking this row while logged out starts LoginActivity. The test then logs in on the
        // server and fires the stored provider callback as the login page would; once the looper
        // idles, the submit page is on top.
        activity.window.decorView.findText("立即反馈")!!.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        loginOnServer("home")
        LoginActivity.providerLoginCallback!!.onLoginResult(null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.top() is SubmitFeedBackFragment)
        activity.supportFragmentManager.popBackStackImmediate()
        activity.window.decorView.findText("反馈记录")!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.top() is FeedBackRecordFragment)
        // The records page is pushed onto the back stack above home, giving one entry.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun submitRulesAndSubmit() {
        val page = SubmitFeedBackFragment()
        // canSubmit codes traced: an empty phone, empty content or a five-digit phone each give 0;
        // two characters of content give 4; 201 characters give 2; a full phone with six
        // characters gives 1.
        assertEquals(listOf(0, 0, 0, 4, 2, 1), listOf(page.canSubmit("13800138000", ""), page.canSubmit("", "问题很多很多"),
            page.canSubmit("12345", "问题很多很多"), page.canSubmit("13800138000", "太卡"),
            page.canSubmit("13800138000", "卡".repeat(201)), page.canSubmit("13800138000", "播放总是卡住")))

        loginOnServer("submitter")
        val activity = home()
        activity.show(FeedBackRecordFragment())
        // This page is added with addToBackStack above the records page, so the test can check
        // that a successful submit returns there.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, page).addToBackStack(null).commit()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val form = page.requireView().find(FeedBackLayout::class.java)!!
        assertTrue(form.findText(app.getString(R.string.upload_img))!!.isShown)
        form.etPhone.setText("13800138000")
        form.etContent.setText("太卡")
        // The button is enabled for short content too. The length rule is checked on click and
        // shown as a toast, while a seven-digit phone disables the button outright.
        assertTrue(form.tvSubmit.isEnabled)
        form.tvSubmit.performClick()
        assertEquals("反馈内容不得少于5个字", ShadowToast.getTextOfLatestToast())
        form.etPhone.setText("1380013")
        assertFalse(form.tvSubmit.isEnabled)
        form.etPhone.setText("13800138000")
        form.etContent.setText("播放总是卡住")
        form.tvSubmit.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "反馈成功" }
        assertTrue(activity.top() is FeedBackRecordFragment)
    }

    @Test
    fun submitServerErrorToasts() {
        // The stored user has a session token the server does not know. The view model's submit
        // must turn that rejection into the toast asking the user to log in.
        MineProvider.saveUserInfo(com.torbedor.drama.plugin.mine.entity.LoginResultBean("", "", "", "1", "no-such-session", 1, "", 0), LoginType.WECHAT_LOGIN)
        val model = FeedBackViewModel()
        model.submit("播放总是卡住", "13800138000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }

    @Test
    fun recordsGroupedRepliedRefreshedAndOffline() {
        loginOnServer("recorder")
        val first = submit("第一条反馈内容")
        submit("第二条反馈内容")
        HostExample.server.answer(first, "已处理")
        val activity = home()
        val page = activity.show(FeedBackRecordFragment()) as FeedBackRecordFragment
        // Two submissions, with a reply to the first, give four adapter items. The second feedback
        // sits in child 1 without the replied label, and the first sits in child 2 with it.
        waitUntil { page.mAdapter.itemCount == 4 }
        val list = page.mRecycleView
        waitUntil { list.childCount == 4 }
        assertNotNull(list.getChildAt(1).findText("第二条反馈内容"))
        assertFalse(list.getChildAt(1).findText("已回复")!!.isShown)
        assertTrue(list.getChildAt(2).findText("已回复")!!.isShown)

        submit("第三条反馈内容")
        pull(page.mRefreshLayout)
        // The third submission appears only after a pull, which raises the count to five.
        waitUntil { page.mAdapter.itemCount == 5 }

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network, the pull shows the network-error layout in place of the list.
        // Restoring the network and clicking reload brings the list back.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        pull(page.mRefreshLayout)
        assertEquals(View.VISIBLE, page.mNetErrorLayout.visibility)
        assertEquals(View.GONE, page.mRefreshLayout.visibility)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        page.mNetErrorLayout.findText(app.getString(R.string.click_reload_text))!!.performClick()
        waitUntil { page.mRefreshLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, page.mNetErrorLayout.visibility)
    }

    @Test
    fun recordsTimeoutStopsRefreshingAndToasts() {
        loginOnServer("timed-out")
        // Replacing the router's fetcher makes every request throw SocketTimeoutException. The
        // page must still clear its refreshing flag and show the network-error toast.
        Router.getInstance().addProvider("/main/net/fetcher", object : IHttpFetcher {
            override fun fetch(block: HttpRequest.() -> Unit): HttpResponse = throw SocketTimeoutException("timeout")
        })
        val page = home().show(FeedBackRecordFragment()) as FeedBackRecordFragment
        page.mRefreshLayout.isRefreshing = true
        waitUntil { !page.mRefreshLayout.isRefreshing }
        assertEquals(app.getString(R.string.login_network_error_msg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noRecordsShowsEmptyState() {
        loginOnServer("quiet")
        val page = home().show(FeedBackRecordFragment()) as FeedBackRecordFragment
        waitUntil { page.mNotContentLayout.visibility == View.VISIBLE }
    }

    @Test
    fun groupsByDay() {
        val model = FeedBackViewModel()
        // The items arrive newest first across two days. The expected result puts a title row
        // before each day's first item and cuts every createDate to its yyyy-MM-dd part: a 05-02
        // title, two 05-02 items, a 05-01 title, then one 05-01 item.
        model.feedbackListGroup(listOf(FeedbackItemBean("3", "c", "0", "2024-05-02 10:00:00", false),
            FeedbackItemBean("2", "b", "1", "2024-05-02 08:00:00", false), FeedbackItemBean("1", "a", "0", "2024-05-01 09:00:00", false)))
        waitUntil { model.mRecordList.value != null }
        assertEquals(listOf("2024-05-02" to true, "2024-05-02" to false, "2024-05-02" to false, "2024-05-01" to true, "2024-05-01" to false),
            model.mRecordList.value!!.map { it.createDate to it.isTitle })
    }

    @Test
    fun threadKeepsItsIdWhenRestored() {
        loginOnServer("restorer")
        val id = submit("切到后台再回来就空白")
        val controller = Robolectric.buildActivity(FeedBackActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, FeedBackDescFragment(id), "thread").addToBackStack(null).commit()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // recreate destroys and rebuilds the activity; the fragment restored under the tag must
        // still report the id it was created with.
        controller.recreate()
        assertEquals(id, (controller.get().supportFragmentManager.findFragmentByTag("thread") as FeedBackDescFragment).id)
    }

    @Test
    fun keywordSpanOnlyInRenderedExtra() {
        val item = FeedBackDetailData.Item().apply { status = 1; content = "查看详情前请稍候"; extra = "点此查看详情" }
        val text = item.buildContent(null, null, "查看详情") as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The single span starts four characters before the end, on the keyword at the end of
        // extra; the same keyword inside content gets no span.
        assertEquals(text.length - 4, text.getSpanStart(span))
        item.content = null
        // Here the keyword appears only inside an HTML attribute. The rendered text lacks it, so
        // no span is expected.
        item.extra = "<b title=\"查看详情\">点此</b>"
        val html = item.buildContent(null, null, "查看详情") as Spanned
        assertEquals(0, html.getSpans(0, html.length, ClickableSpan::class.java).size)
    }

    @Test
    fun threadShowsMessagesAndSendsReply() {
        loginOnServer("threader")
        val id = submit("视频无法播放")
        HostExample.server.answer(id, "请更新版本")
        val activity = home()
        val page = activity.show(FeedBackDescFragment(id)) as FeedBackDescFragment
        val decor = activity.window.decorView
        val bar = Insets.of(0, 60, 0, 0)
        // A 60-pixel status-bar inset is dispatched to the decor view, which must still have its
        // status-bar background view afterwards.
        decor.dispatchApplyWindowInsets(WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), bar).setInsetsIgnoringVisibility(WindowInsets.Type.statusBars(), bar).build())
        assertNotNull("the decor view still applies insets", decor.findViewById(android.R.id.statusBarBackground))
        waitUntil { page.mRecycleView.adapter!!.itemCount == 2 && page.mRecycleView.childCount == 2 }
        val content = page.mRecycleView.getChildAt(0) as FeedBackDescLayout
        assertEquals("视频无法播放", content.tvContent.text.toString())
        // The user's message row hides the reply view, and the reply row hides the content view.
        assertEquals(View.GONE, content.tvReply.visibility)
        val reply = page.mRecycleView.getChildAt(1) as FeedBackDescLayout
        assertEquals("请更新版本", reply.tvReply.text.toString())
        assertEquals(View.GONE, reply.tvContent.visibility)

        val edit = page.requireView().findViewById<EditText>(R.id.id_edit_reply)
        val publish = page.requireView().findViewById<View>(R.id.id_tv_publish)
        assertFalse(publish.isEnabled)
        edit.setText("   ")
        // The watcher checks only for empty text, so spaces enable publish. The later wait for
        // exactly three rows expects this click to add none.
        assertTrue(publish.isEnabled)
        publish.performClick()
        edit.setText("  还是不行  ")
        publish.performClick()
        waitUntil { page.mRecycleView.adapter!!.itemCount == 3 }
        assertEquals("", edit.text.toString())
        waitUntil { page.mRecycleView.childCount == 3 }
        // The sent reply is trimmed and appended as the third row, and the edit box is cleared.
        assertEquals("还是不行", (page.mRecycleView.getChildAt(2) as FeedBackDescLayout).tvContent.text.toString())
    }
}
