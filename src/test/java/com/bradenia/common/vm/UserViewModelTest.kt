/*
 * Checks UserViewModel login against the test shop. A right password stores the user id, phone and
 * access token, then a non-member state. A wrong one surfaces the server's message and leaves
 * nobody logged in. The member state arrives as an EventBus UserMemberEvent, so the test
 * subscribes around each test and forwards each event into a LiveData that await can wait on.
 */
package com.bradenia.common.vm

import com.bradenia.common.ShopServerRule
import com.bradenia.common.await
import com.bradenia.common.awaitAfter
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.utils.UserUtils
import com.kotlin.android.lib.utils.MD5Utils
import com.kotlin.android.lib.utils.app.TokenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserViewModelTest {
    @get:Rule
    val shop = ShopServerRule()

    private val viewModel = UserViewModel(RuntimeEnvironment.getApplication())
    /**
     * Bridges the event bus to LiveData; postValue may be called from any thread, so delivery
     * works whichever thread posts the event.
     */
    private val memberEvents = androidx.lifecycle.MutableLiveData<UserMemberEvent>()

    @Subscribe
    fun onMember(event: UserMemberEvent) = memberEvents.postValue(event)

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun loginSavesTheUserAndItsMemberState() {
        // The password goes in as its MD5 hash, and the same phone number is asserted back below.
        assertTrue(viewModel.loginSucceedLiveData.awaitAfter { viewModel.login(MD5Utils.md5("abc123"), "13800000000") })
        assertEquals("1", UserUtils.userId())
        assertEquals("13800000000", UserUtils.phone())
        assertTrue(TokenUtils.accessToken.isNotBlank())
        // the login goes on to ask for the member state, saves it and tells the app
        assertFalse(memberEvents.await().isMember)
        assertFalse(UserUtils.isMember())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val message = viewModel.showErrorToastLiveData.awaitAfter { viewModel.login(MD5Utils.md5("wrong1"), "13800000000") }
        assertEquals("密码错误", message)
        assertFalse(UserUtils.isLogin())
    }
}
