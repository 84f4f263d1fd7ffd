package com.obdafen.sc.scteacher.model;

import android.content.Intent;

import com.obdafen.sc.scteacher.application.SCTeacherApplication;
import com.obdafen.sc.scteacher.activity.LogInActivity;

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
        // A 401 opens the log-in screen as a side effect, before the value is stored. The reply is
        // parsed outside any Activity, so the screen is started from the Application in a new task.
        if (status_code == 401) {
            SCTeacherApplication.getInstance().startActivity(new Intent(SCTeacherApplication.getInstance(), LogInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        this.status_code = status_code;
    }
}
