package com.obdafen.sc.scteacher.model;

import android.app.Activity;

import com.obdafen.sc.scteacher.application.SCTeacherApplication;
import com.obdafen.sc.scteacher.utils.ActivityUtil;

/**
 * One envelope for every API reply; callers such as NewsFragment treat a status_code of 0 as
 * success.
 */
public class ResponseModel<T>
{

    public T data;

    public String message;

    public int status_code;

    public T getData()
    {
        return data;
    }

    public void setData(T data)
    {
        // message and status_code print whatever they hold at this moment.
        System.out.println("------>data===" + data + "===message===" + message + "==status_code==" + status_code);
        this.data = data;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getStatus_code()
    {
        return status_code;
    }

    public void setStatus_code(int status_code)
    {
        // A 401 opens the log-in screen as a side effect, before the value is stored.
        if (status_code == 401) {
            ActivityUtil.toLogInActivity((Activity)SCTeacherApplication.getInstance().getApplicationContext());
        }
        this.status_code = status_code;
    }
}
