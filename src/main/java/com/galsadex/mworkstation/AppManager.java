/*
 * Keeps a single stack of open BaseActivity screens so that any code can find, trim or close them.
 * Activities are pushed with addActivity and dropped with removeActivity. finishAllActivity pops
 * and finishes each entry. removeAllExceptMainAnd closes every screen except EmergencyListActivity
 * and the classes passed in. Methods that change or search the stack are synchronized on the
 * instance, and the search and trim methods also lock on the class object.
 */
package com.galsadex.mworkstation;

import android.util.Log;

import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.vise.log.ViseLog;

import java.util.Stack;

public class AppManager extends Stack<BaseActivity> {
    private static volatile AppManager mInstance;

    private AppManager(){

    }
    public static AppManager getInstance(){
        if (mInstance==null){
            mInstance=new AppManager();
        }
        return mInstance;
    }
    public synchronized void addActivity(BaseActivity activity){

            mInstance.add(activity);

    }
    public void LogAc(String s){
        for (BaseActivity a:mInstance){
            Log.e("noteEmergency","add  "+s+a.getClass().getSimpleName());
        }
    }
    public synchronized void removeActivity(BaseActivity activity){

        mInstance.remove(activity);
    }
    /**
     * 结束所有activity
     */
    public synchronized void finishAllActivity() {
        try {
            // Pops from the top, so screens finish newest first. An exception from finish ends the
            // loop and leaves the remaining activities on the stack.
            while (!mInstance.empty()) {
                    BaseActivity activity = mInstance.pop();
                    activity.finish();
            }

        } catch (Exception e) {
            ViseLog.e("finish-exception: " + e);
            e.printStackTrace();

        }
    }

    public synchronized BaseActivity getTopActivity() {
        // Returns null on an empty stack, because Stack.peek would throw EmptyStackException
        // there.
        if(mInstance.size()==0){
            return null;
        }
        return mInstance.peek();
    }
    public int  getActivitySize(){
        return mInstance.size();
    }
    public synchronized EmergencyListActivity findEmergencyActivityByName(){
       try {
           synchronized (AppManager.class){
               for (int i=0;i<mInstance.size();i++){
                   BaseActivity a = mInstance.get(i);
                   String activityName = a.getClass().getName();
                   // Matches on the exact class name, so a subclass of EmergencyListActivity is
                   // not returned. The first match from the bottom of the stack wins.
                   if (activityName.equals(EmergencyListActivity.class.getName()) && compareActivityName(activityName,EmergencyListActivity.class)){
                       return (EmergencyListActivity) a;
                   }

               }
           }

       }catch (Exception e){
           return null;
       }


        return null;
    }

    public synchronized void removeAllExceptMainAnd(Class...clazz){
        try {
            synchronized(AppManager.class){


                //倒序查找
                for (int i=mInstance.size()-1;i>=0;i--){
                    BaseActivity a = mInstance.get(i);
                    String activityName = a.getClass().getName();
                    //不等于主界面
                    if (!activityName.equals(EmergencyListActivity.class.getName())){
                        //不等于参数  比较
                        if (!compareActivityName(activityName,clazz)){
                            //从集合移出并关闭
                            mInstance.remove(i);
                            a.finish();
                        }

                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns false when no classes are given, so removeAllExceptMainAnd() with no arguments
     * finishes everything except EmergencyListActivity.
     */
    private boolean compareActivityName(String tar,Class...clazz){
        if(clazz!= null &&clazz.length>0){
            for (Class c:clazz){
                if (c.getName().equals(tar))
                    return true;
            }
        }
        return false;
    }
}
