/*
 * Stores the doctors attached to an SOS message, each identified by emergency id, SOS message id,
 * docid and name, through a lazily created greenDAO DBManager. insertDoctors stamps a list with
 * the message's ids and passes each doctor to insertDocror, which drops incomplete rows and exact
 * duplicates. Queries then fetch one doctor by all four fields or all doctors of one emergency and
 * message.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.dao.DoctorDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class DoctorManager {
    private static final String TAG = DoctorManager.class.getSimpleName();
    private static DBManager<Doctor, Long> doctorDao;

    public static DBManager<Doctor, Long> getDoctorDao() {
        if (doctorDao == null) {
            doctorDao = new DBManager<Doctor, Long>() {
                @Override
                public AbstractDao<Doctor, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getDoctorDao();
                }

            };
        }
        return doctorDao;
    }

    public static Boolean insertDoctors(List<Doctor> doctors, SosMsg sosMsg) {
        if (doctors == null)
            return false;
        // The result only reports exceptions: doctors rejected by insertDocror still leave it
        // true, and a failure part-way keeps the doctors already inserted.
        try {
            for (int i = 0; i < doctors.size(); i++) {
                Doctor doctor = doctors.get(i);
                // The message's meid and msgid overwrite each doctor's own ids before the insert
                // checks run.
                doctor.setEmergencyId(sosMsg.getMeid());
                doctor.setSosMsgId(sosMsg.getMsgid());
                insertDocror(doctor);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
        return true;
    }

    public static Boolean insertDocror(Doctor doctor) {
        // All four match fields must be non-null, and an existing row with the same four values
        // blocks the insert, so passing the same list again adds no duplicates.
        if (doctor.getSosMsgId() == null || doctor.getEmergencyId() == null || doctor.getDocid() == null || doctor.getDocname() == null)
            return false;
        if (DoctorManager.queryDoctor(doctor) != null)
            return false;
        return getDoctorDao().insert(doctor);
    }

    public static Doctor queryDoctor(Doctor doctor) {
        Long emergencyId = doctor.getEmergencyId();
        Long sosMsgId = doctor.getSosMsgId();
        String docid = doctor.getDocid();
        String docname = doctor.getDocname();
        // unique() yields null when nothing matches and throws if several rows share all four
        // values.
        return getDoctorDao().queryBuilder().where(
                DoctorDao.Properties.EmergencyId.eq(emergencyId)
                , DoctorDao.Properties.SosMsgId.eq(sosMsgId),
                DoctorDao.Properties.Docid.eq(docid),
                DoctorDao.Properties.Docname.eq(docname)).build().unique();
    }

    public static List<Doctor> queryDoctors(Long eMsgId, Long sosMsgId) {
        return getDoctorDao().queryBuilder().where(
                DoctorDao.Properties.EmergencyId.eq(eMsgId)
                , DoctorDao.Properties.SosMsgId.eq(sosMsgId)).build().list();
    }

}
