/*
 * Rebuilds a WakeLockEvent from a SafeParcel-encoded Parcel. validateObjectHeader returns the end
 * position of the object. The loop then reads one field header at a time and dispatches on the
 * field id in it, and each reader consumes that field's payload. Fields may arrive in any order,
 * and any field that is absent keeps the zero, false or null default set before the loop.
 * ensureAtEnd confirms that the reads stopped exactly at the object's end.
 */
package app.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      long timeMillis = 0L;
      long elapsedRealtime = 0L;
      long timeout = 0L;
      String wakeLockName = null;
      ArrayList<String> callingPackages = null;
      String eventKey = null;
      String secondaryName = null;
      String hostPackage = null;
      String codePackage = null;
      int versionCode = 0;
      int eventType = 0;
      int deviceState = 0;
      int wakeLockType = 0;
      float powerPercentage = 0.0F;
      boolean acquiredWithTimeout = false;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // The field id is in the low 16 bits of the header; for example, a header of 65540 masks
         // to 4, which is read as the wake lock name.
         switch(65535 & header) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            timeMillis = SafeParcelReader.readLong(parcel, header);
            break;
         case 3:
         case 7:
         case 9:
         default:
            // Ids 3, 7 and 9, and any unknown id, are skipped by their encoded length, so the next
            // readInt lands on the next field header.
            SafeParcelReader.skipUnknownField(parcel, header);
            break;
         case 4:
            wakeLockName = SafeParcelReader.createString(parcel, header);
            break;
         case 5:
            wakeLockType = SafeParcelReader.readInt(parcel, header);
            break;
         case 6:
            callingPackages = SafeParcelReader.createStringList(parcel, header);
            break;
         case 8:
            elapsedRealtime = SafeParcelReader.readLong(parcel, header);
            break;
         case 10:
            secondaryName = SafeParcelReader.createString(parcel, header);
            break;
         case 11:
            eventType = SafeParcelReader.readInt(parcel, header);
            break;
         case 12:
            eventKey = SafeParcelReader.createString(parcel, header);
            break;
         case 13:
            hostPackage = SafeParcelReader.createString(parcel, header);
            break;
         case 14:
            deviceState = SafeParcelReader.readInt(parcel, header);
            break;
         case 15:
            powerPercentage = SafeParcelReader.readFloat(parcel, header);
            break;
         case 16:
            timeout = SafeParcelReader.readLong(parcel, header);
            break;
         case 17:
            codePackage = SafeParcelReader.createString(parcel, header);
            break;
         case 18:
            // Field 18 is the last case, so control simply leaves the switch after it.
            acquiredWithTimeout = SafeParcelReader.readBoolean(parcel, header);
         }
      }

      // Throws if the position is not exactly at end, which catches a payload that does not match
      // its declared size.
      SafeParcelReader.ensureAtEnd(parcel, end);
      // The constructor takes its arguments in its own order, not in field-id order, so ids must
      // be mapped to the right positions here.
      return new WakeLockEvent(versionCode, timeMillis, eventType, wakeLockName, wakeLockType, callingPackages, eventKey, elapsedRealtime, deviceState, secondaryName, hostPackage, powerPercentage, timeout, codePackage, acquiredWithTimeout);
   }

   @Override
   public final Object[] newArray(int size) {
      // Returns a typed WakeLockEvent array so that Parcel can fill arrays of this type.
      return new WakeLockEvent[size];
   }
}
