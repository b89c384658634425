/*
 * Shows the signed-in user's nickname and avatar on an account tab, and sends taps to the
 * settings, followed, liked and profile-editing screens. Once the view exists, onViewCreated binds
 * the click targets and then asks WTJApi for the login info of the stored user id, with a progress
 * dialog showing until the handler answers. A successful reply is copied into a User that
 * AppContext saves, fills in the nickname and loads the avatar. Only after that does the avatar
 * become clickable. Coming back from the profile screen with RESULT_OK sends the same request
 * again, so the shown profile is refreshed.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.Options;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.base.BaseFragment;
import com.mirovex.app.bean.LoginData;
import com.mirovex.app.bean.User;
import com.mirovex.app.interf.OnTabReselectListener;
import com.mirovex.app.ui.AccountInformationActivity;
import com.mirovex.app.ui.AccountSettingsActivity;
import com.mirovex.app.ui.MyAttentionActivity;
import com.mirovex.app.ui.MyLikeActivity;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;
import com.mirovex.app.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Listens both for tab reselection and for clicks on its own views. onTabReselect has an empty
 * body, so reselecting the tab leaves the screen unchanged.
 */
public class AccountCenterFragment extends BaseFragment implements OnTabReselectListener, View.OnClickListener {

    /**
     * Bound in initView and written by the response handler, so binding must finish before any
     * reply can arrive.
     */
    TextView  nickName = null;
    /**
     * The avatar view doubles as the button to the profile editor. It stays disabled until a
     * successful reply has loaded a profile.
     */
    CircleImageView userIcon = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_center;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.logv("zxx", ">>>>>>>onCreateView");
        // Inflates the layout from getLayoutId without attaching it. The container only supplies
        // layout parameters.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLog.logv("zxx", "AccountCenterFragment>>>>>>>onViewCreated");
        // initView has to come before getLoginInfo, because the handler writes to nickName and
        // userIcon.
        initView(view);
        getLoginInfo(AppContext.getInstance().getUserUid());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.logv("zxx", ">>>>>>>oncreate");
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.btn_settings).setOnClickListener(this);
        view.findViewById(R.id.userIcon).setOnClickListener(this);
        view.findViewById(R.id.my_attention_layout).setOnClickListener(this);
        view.findViewById(R.id.my_favor_layout).setOnClickListener(this);

        nickName = (TextView)view.findViewById(R.id.nickName);

        userIcon = (CircleImageView)view.findViewById(R.id.userIcon);
        // Disabled so the editor can't be opened before a profile exists. The success branch
        // enables it again.
        userIcon.setEnabled(false);
    }

    private void initDatas()
    {

    }

    /**
     * Shows the loading dialog with the localized loading text, then sends the request.
     * getLoginInfoHandler hides the dialog again on success, on failure and on finish.
     */
    private void getLoginInfo(Long userId)
    {
        CustomProgressDialog.showProgressDialog(getActivity(),getActivity().getResources().getString(R.string.loading_msg));
        WTJApi.getLoginInfo(userId,getLoginInfoHandler);
    }

    /**
     * The same handler serves both the first load and the reload after editing, so a second reply
     * overwrites the same views and the saved user.
     */
    protected AsyncHttpResponseHandler getLoginInfoHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            CustomProgressDialog.hideProgressDialog();
            // A success callback with a status other than 200 does nothing beyond hiding the
            // dialog.
            if(HttpStatus.SC_OK == statusCode) {
                String result = null;
                try {
                    // Decodes the body as UTF-8. The only checked failure here is the encoding
                    // exception handled below.
                    result = new String(responseBytes,"UTF-8");
                    MLog.logv("zxxlogin", ">>>>>>result=" + result);
                    LoginData mLoginData = GsonTools.getMyClass(result, LoginData.class);
                    // When GsonTools gives back null, the reply is dropped and no message is
                    // shown.
                    if (mLoginData != null) {
                        switch (mLoginData.code) {
                            case AppConfig.CODE_SUCCESS: {
                                if(mLoginData.data != null) {
                                    // Copies id, icon, nickname and sex into a fresh User, plus
                                    // the account's userName stored as the mobile phone number, so
                                    // AppContext holds the profile for other screens.
                                    User mUser = new User();
                                    mUser.setId(mLoginData.data.getId());
                                    mUser.setIcon(mLoginData.data.getIcon());
                                    mUser.setNickName(mLoginData.data.getNickName());
                                    mUser.setMobilePhone(mLoginData.data.getUserName());
                                    mUser.setSex(mLoginData.data.getSex());
                                    AppContext.getInstance().saveUserInfo(mUser);
                                    MLog.logv("zxxi", ">>>>>>>" + mLoginData.data.getSex() + ">>>>" + AppContext.getInstance().getSex());
                                    nickName.setText(mLoginData.data.getNickName());
                                    MLog.logv("zxxlogin", ">>>>>>icon=" + mLoginData.data.getIcon());
                                    // The avatar URL joins the medium-image base with the icon
                                    // name. girl_large_icon is passed in as the placeholder image
                                    // option.
                                    UIHelper.imageLoader2DisplayWithoutListener(AppContext.getInstance(), ImageLoader.getInstance(), Options.getDisplayImageOptionsWithNoFlash(R.drawable.girl_large_icon),
                                            ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL, mLoginData.data.getIcon()), userIcon);
                                    // From this point a tap on the avatar opens the profile
                                    // editor.
                                    userIcon.setEnabled(true);
                                }
                                break;
                            }
                            // The server says the session isn't logged in, so the user gets a
                            // toast and is sent to account access.
                            case AppConfig.CODE_NOT_LOGIN:
                            {
                                CustomProgressDialog.hideProgressDialog();
                                AppContext.showCenterLongToast("用户未登录");
                                // Not when the user left the tab before the answer came.
                                if (getActivity() != null)
                                    UIHelper.goToAccountAccess(getActivity());
                                break;
                            }
                            default: {
                                // Any other code shows the server's own message as a toast.
                                AppContext.showCenterLongToast(mLoginData.getMsg());
                                break;
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    MLog.logv("zxxlogin", ">>>>e=" + e);
                    AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        }

        @Override
        public void onFinish() {
            // The async handler calls onFinish after either onSuccess or onFailure, so the dialog
            // is hidden on every path.
            CustomProgressDialog.hideProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] heads, byte[] bytes, Throwable e) {
            CustomProgressDialog.hideProgressDialog();
            MLog.logv("zxxlogin", "fail>>>statusCode=" + statusCode + ">>>>>e=" + e);

            // Every network or HTTP error shows the same server-error toast. The status code and
            // cause only go to the log.
            AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
        }
    };

    @Override
    public void onTabReselect() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * REQUEST_CODE_EDIT_INFO_DONE is the request started from the avatar click, so confirming on
     * the information screen reloads the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent imageReturnIntent) {
        MLog.logv("zxxinfo", "00>>>>>>>activity result");
        // Only RESULT_OK is acted on, so a cancelled editor leaves the shown profile as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AppConfig.REQUEST_CODE_EDIT_INFO_DONE:
                {
                    MLog.logv("zxxinfo", ">>>>>>>activity result");
                    getLoginInfo(AppContext.getInstance().getUserUid());
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.userIcon:
            {
                // Uses REQUEST_CODE_EDIT_INFO_DONE, the only request code that onActivityResult
                // handles.
                UIHelper.startActivityForResult(this,getActivity(), AccountInformationActivity.class,AppConfig.REQUEST_CODE_EDIT_INFO_DONE);
                break;
            }

            case R.id.btn_top_back:
            {
                onBackPressed();
                MLog.logv("zxxaccount", ">>>>>>>back");
                break;
            }

            case R.id.btn_settings:
            {
                MLog.logv("zxxaccount", ">>>>>>>settings");
                // Settings, followed and liked are plain launches. Nothing comes back to this
                // fragment from them.
                UIHelper.startActivity(getActivity(),AccountSettingsActivity.class);
                break;
            }

            case R.id.my_attention_layout:
            {
                MLog.logv("zxxaccount",">>>>>>>my attention");
                UIHelper.startActivity(getActivity(),MyAttentionActivity.class);
                break;
            }

            case R.id.my_favor_layout:
            {
                MLog.logv("zxxaccount",">>>>>>>my favor");
                UIHelper.startActivity(getActivity(),MyLikeActivity.class);
                break;
            }
        }
    }


}
