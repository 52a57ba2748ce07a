/*
 * Registration response whose success value is a LoginBean; RegistrationPresenter saves its
 * profile.
 */
package com.elberex.authorization.beans.requests;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.data.api.LoginBean;

public class RegisterRequestBean extends BaseElberexBean<LoginBean, Object> {
}
