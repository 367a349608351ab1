/*
 * Picks the name to show for the current user from UserManager, trying the account nickname first
 * unless told to skip it, then falling back by role to the student, the parent or the parent's
 * current child.
 */
package com.iflytek.elpmobile.pocket.helper;

import com.iflytek.elpmobile.framework.entities.user.ChildInfo;
import com.iflytek.elpmobile.framework.entities.user.ParentInfo;
import com.iflytek.elpmobile.framework.entities.user.UserManager;

/**
 * 获取用于显示的用户名称，出现异常时返回空字符串
 */
public final class UserNickNameHelper{
    public static String getDisplayName(boolean isSkip) {
        String nickName = "";
        try {
            // With isSkip false a non-null nickname wins; otherwise students use their own name,
            // parents without an organisation use their account name, and parents with one use the
            // current child's name or, if none, their own.
            if(!isSkip && UserManager.getInstance().getNickName() != null){
                nickName = UserManager.getInstance().getNickName();
            } else  if (UserManager.getInstance().isStudent()) {
                ChildInfo childInfo = UserManager.getInstance().getStudentInfo();
                if(childInfo != null){
                    nickName = childInfo.getName();
                }
            }else if (!UserManager.getInstance().isHasOrg())
            {
                nickName = UserManager.getInstance().getParentInfo().getUserInfo().getName();
            }
            else
            {
                ParentInfo parentInfo = UserManager.getInstance().getParentInfo();
                if(parentInfo != null){
                    ChildInfo childInfo = parentInfo.getCurrChild();
                    if (childInfo!=null){
                        nickName = childInfo.getName();
                    }else{
                        nickName = parentInfo.getName();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return nickName;
    }
}
