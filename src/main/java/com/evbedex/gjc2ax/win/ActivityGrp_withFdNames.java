/*
 * Builds a field group from an activity's views. For each position, the id in fdIds is looked up
 * in the activity layout, and the name at the same position in fdNames picks the field definition
 * from fdDefs. createFd wraps the view in an EditText_withValue inside an ActivityFd_withFdName,
 * and the result is added to the group. The lookups by number, by name and the size all delegate
 * to the inherited grp; only the lookup by number checks its range first.
 */
package com.evbedex.gjc2ax.win;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.dbx.AppContext;

public class ActivityGrp_withFdNames extends ActivityGrp {

   
        public ActivityGrp_withFdNames(AppContext ac,
                                       Activity activity, int[]fdIds, String[]fdNames,
                                       Grp fdDefs) {
            super(ac, activity);
            // fdNo runs from 1 to fdIds.length and indexes both arrays at fdNo-1, so fdNames must
            // have at least as many entries as fdIds or an ArrayIndexOutOfBoundsException is
            // thrown.
            for(int fdNo=1;(fdNo <= fdIds.length);fdNo++) {
                String fdName=fdNames[fdNo-1];
                int fdId=fdIds[fdNo-1];
                if ((fdId >= 1) && (fdId <= fdIds.length))
                    throw new RuntimeException("ActivityGrp_withFdNames.ActivityGrp_withFdNames: fdId "+
                                               fdId+" isn't valid");
                // A null result means the id is not in the activity's current layout, and the
                // whole construction fails.
                View v=activity.findViewById(fdId);
                if (v == null)
                    throw new RuntimeException("ActivityGrp_withFdNames.ActivityGrp_withFdNames: view is, fdId="+
                                               fdId+" isn't valid");
                // The definition is found by name, so each name in fdNames must be known to
                // fdDefs.
                Fd fd = createFd(v, fdName, fdDefs.fd(fdName));
                add(fd);
            }
        }
        

        @Override
        protected Fd createFd(View v, String fdName, Fd fdDef) {
            return new ActivityFd_withFdName<>(ac, (HasGrp)activity_withGrp,
                                             new EditText_withValue(ac, null, (EditText)v),
                                             fdName,
                                             fdDef);
        }
        
        
        /**
         * Adds nothing to ActivityFd and only forwards its arguments to the superclass
         * constructor.
         */
        public static class ActivityFd_withFdName<ViewType extends View>  extends ActivityFd<ViewType>{
            
            
            public ActivityFd_withFdName(AppContext ac,
                                         HasGrp activity_withGrp,
                                         AbstractValueView<ViewType> view_withValue,
                                         String fdName, 
                                         Fd fdDef) {
                super(ac, activity_withGrp, view_withValue, fdName, fdDef);
            }
        
           
        }

        @Override
        public Fd fd(int fdNo) {
            // Field numbers are 1-based: with grpSize() 3, fd(0) and fd(4) throw while fd(1) to
            // fd(3) are passed on.
            if ((fdNo < 1) || (fdNo > grpSize()))
                throw new RuntimeException("ActivityGrp_withFdNames.fd("+fdNo+"): isn't valid");
            return grp.fd(fdNo);
        }
        
        @Override
        public Fd fd(String fdName) {
            return grp.fd(fdName);
        }

        @Override
        public int grpSize() {
            return grp.grpSize();
        }
    }
