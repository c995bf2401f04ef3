/*
 * Reacts to a status value for MapsActivity. When the value equals "NO", it stops the activity's
 * two handler runnables, sets refreshEnabled to "NO", dismisses and clears the progress dialog,
 * calls a() on the map and on the cluster manager, passes itself to firebaseDatabase.b and removes
 * the notification icon's click handler. Errors are ignored.
 */
package app.data;

import b.b.b.m.q;

import com.lanlevo.ashoknagarcovidmanager.MapsActivity;

public class MapsStatusListener implements q
{
    public final MapsActivity activity;
    public MapsStatusListener(MapsActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void a(b.b.b.m.b_2 error)
    {

    }

    @Override
    public void a(b.b.b.m.a_2 snapshot) {
        Object status=snapshot.c();
        // A status of "NO" stops all map updates and detaches this listener
        if (status.equals("NO"))
        {
            activity.firebaseDatabase.a_4.q.c();
            activity.refreshEnabled="NO";
            // The null checks let this run while a handler field is unset; when a handler is set,
            // its pending runnable is removed.
            if (activity.notificationHandler!=null)
                activity.notificationHandler.removeCallbacks(activity.notificationRunnable);
            if (activity.refreshHandler!=null)
                activity.refreshHandler.removeCallbacks(activity.refreshRunnable);
            activity.progressDialog.dismiss();
            activity.progressDialog=null;
            activity.googleMap.a();
            activity.clusterManager.a();
            activity.firebaseDatabase.b(this);
            activity.mapNotificationIcon.setOnClickListener(null);
        }
    }
}
