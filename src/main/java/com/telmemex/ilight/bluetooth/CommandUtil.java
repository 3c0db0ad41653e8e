/*
 * Holds the static helpers for the light control: settings files via Java serialization, hex and
 * byte conversion, building and writing colour frames, and starting Bluetooth connections. State
 * is shared through static LightApp fields. connect and resetConnection set the connection flags
 * and framesAllowed. sendCommand reads those flags, edits the shared commandFrame text in place
 * and writes the bytes to LightApp.outputStream. A frame goes out only after commandFrame,
 * sequenceNumber and outputStream have been set elsewhere and appReady is true. Progress reaches a
 * Handler as message 1 (attempt started) or 2 (reset).
 */
package com.telmemex.ilight.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.model.ColorListHolder;
import com.telmemex.ilight.connection.BluetoothConnectTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CommandUtil {
     /**
      * Returns the read holder, or null when the file can't be opened, the stream header is bad or
      * reading fails; errors are printed, not thrown.
      */
     public static ColorListHolder readSettings(String pathName) {
          File file = new File(pathName);
          FileInputStream in = null;
          ObjectInputStream ois = null;
          ColorListHolder holder = null;
          try {
               in = new FileInputStream(file);
               ois = new ObjectInputStream(in);
          } catch (StreamCorruptedException e) {
               e.printStackTrace();
          } catch (FileNotFoundException e) {
               e.printStackTrace();
          } catch (IOException e) {
               e.printStackTrace();
          }
          if (ois != null) {
               try {
                    holder = (ColorListHolder) ois.readObject();
               } catch (OptionalDataException e) {
                    e.printStackTrace();
                    return null;
               } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return null;
               } catch (IOException e) {
                    e.printStackTrace();
                    return null;
               } finally {
                    if (ois != null) {
                         try {
                              ois.close();
                         } catch (IOException e) {
                              e.printStackTrace();
                         }
                    }
               }
          } else {
               // Reached when the ObjectInputStream could not be built; the FileInputStream may
               // still be open and is closed here.
               if (in != null) {
                    try {
                         in.close();
                    } catch (IOException e) {
                         e.printStackTrace();
                    }
               }
               return null;
          }
          return holder;
     }

     /**
      * Takes the absolute value modulo 256, zero-pads 0–15 and clamps 255 to FE. For example, 7
      * gives 07, -300 gives 44 so 2C, and 511 gives 255 so FE.
      */
     public static String toHexByte(int i) {
          int result = 0;
          if (i < 0) {
               result = -i;
          } else {
               result = i;
          }

          result = result % 0x100;
          if ((result <= 15) && (result >= 0)) {
               return "0" + Integer.toHexString(result).toUpperCase();
          } else if ((result <= (0x100 - 2)) && (result > 15)) {
               return Integer.toHexString(result).toUpperCase();
          } else if (result > (0x100 - 2)) {
               return "FE";
          }
          return "00";
     }

     private static String TAG = "CommonUtil";
     private static String DB_NAME = "sqlite.db";

     /**
      * The 0xFF mask drops the sign so byte -1 gives FF, and single digits are padded, so 10 gives
      * 0A; a length past the array's end throws.
      */
     public static String bytesToHex(byte[] bs, int length) {
          StringBuffer sb = new StringBuffer(length);
          String sTemp;
          for (int i = 0; i < length; i++) {
               sTemp = Integer.toHexString(0xFF & bs[i]);
               if (sTemp.length() < 2)
                    sb.append(0);
               sb.append(sTemp.toUpperCase());
          }
          return sb.toString();
     }

     /**
      * The commands are stored in colorStore even when nothing is sent. A frame goes out only
      * while framesAllowed is above zero, and each send uses up one count.
      */
     public static void sendCommand(int colorPlanID, List<ColorCommand> commands) {
          LightApp.colorStore.setCommands(commands);
          LightApp.colorStore.setUpdateTime(System.currentTimeMillis());
          LightApp.colorStore.setPlanId(colorPlanID);
          if (LightApp.framesAllowed > 0)
               LightApp.framesAllowed--;
          else
               return;
          // Clamping here matters because toHexByte would reduce 300 modulo 256 to 2C rather than
          // FE.
          if (colorPlanID > 0xFE)
               colorPlanID = 0xFE;
          // The framesAllowed count is already spent when these checks return early;
          // resetConnection nulls both builders.
          if ((LightApp.commandFrame == null) || (LightApp.sequenceNumber == null)) {
               Log.e(TAG, "Error null command ");
               return;
          }
          if (LightApp.outputStream == null) {
               Log.e(TAG, "Error null stream");
               return;
          }
          // Offsets count hex characters, two per byte: 2–4 is byte 1, 18–20 byte 9, 20–22 the
          // plan id, 22–24 the entry count, and entries start at 24. With null commands the
          // previous body is resent with fresh checksums.
          if (commands != null) {
               int size = commands.size();
               // Entries past 20 are not framed but stay stored in colorStore.
               if (size > 20) {
                    size = 20;
               }
               // Plan 0 with one entry uses fixed bytes 0F and 07 and a count of 0, where the
               // general formula would give 0E, 06 and 01.
               if ((colorPlanID == 0) && (size == 1)) {
                    LightApp.commandFrame.replace(2, 4, "0F");
                    LightApp.commandFrame.replace(18, 20, "07");
                    LightApp.commandFrame.replace(20, 22, toHexByte(colorPlanID));
                    LightApp.commandFrame.replace(22, 24, toHexByte(0));
                    LightApp.commandFrame.delete(24, LightApp.commandFrame.length());
                    LightApp.commandFrame.append(commands.get(0).toHex()).append("0000");
               } else {
                    // For 5 entries, byte 1 is 3*5+11 = 26 (1A), byte 9 is 18 (12) and the count
                    // is 05; at the 20-entry cap byte 1 reaches 71 (47).
                    LightApp.commandFrame.replace(2, 4, toHexByte(3 * size + 11));
                    LightApp.commandFrame.replace(18, 20, toHexByte(3 * size + 3));
                    LightApp.commandFrame.replace(20, 22, toHexByte(colorPlanID));
                    LightApp.commandFrame.replace(22, 24, toHexByte(size));
                    LightApp.commandFrame.delete(24, LightApp.commandFrame.length());
                    for (int i = 0; i < size; i++) {
                         LightApp.commandFrame.append(commands.get(i).toHex());
                    }
                    LightApp.commandFrame.append("0000");
               }
          }
          // inner payload checksum, written into its last byte
          byte[] rgb = hexToBytes(LightApp.commandFrame.substring(16, LightApp.commandFrame.length() - 2));
          int count = 0;
          // The slice runs from byte 8 up to the frame's second-to-last byte. Signed sums are
          // harmless, since the cast keeps only the low 8 bits.
          for (int i = 1; i < rgb.length - 1; i++) {
               count += rgb[i];
          }
          // Slice bytes 02 and 03 sum to 5, so 1-5 = -4 is stored as FC, making the summed bytes
          // plus checksum total 1 modulo 256.
          rgb[rgb.length - 1] = (byte) (-count + 1);
          String hexstr = bytesToHex(rgb, rgb.length);
          LightApp.commandFrame.replace(16, LightApp.commandFrame.length() - 2, hexstr);
          Log.d(TAG, "internal checksum：   " + hexstr + " command：" + LightApp.commandFrame.toString());
          rgb = addChecksum(hexToBytes(LightApp.commandFrame.toString()));
          try {
               // Returning here also skips the sequence-number advance below.
               if (!LightApp.appReady) {
                    Log.e(TAG, "Error not debugAble");
                    return;
               }
               LightApp.outputStream.write(rgb);
               LightApp.outputStream.flush();
          } catch (IOException e) {
               // A failed write clears the flags but does not return, so the sequence number still
               // advances.
               LightApp.bluetoothOn = false;
               LightApp.bluetoothConnecting = false;
               LightApp.connectionActive = false;
               e.printStackTrace();
          }
          // advance the two-digit sequence number, wrapping to 00 after 99
          count = Integer.parseInt(LightApp.commandFrame.substring(10, 12)) + 1;
          // Frame characters 10–12 must be decimal digits, or parseInt throws. Below 10 only the
          // second character changes, which relies on the first being 0: 00 becomes 01, 09 becomes
          // 10, and 99 becomes 00.
          if (count < 10) {
               LightApp.sequenceNumber.replace(1, 2, String.valueOf(count));
          } else if (count >= 100) {
               LightApp.sequenceNumber.replace(0, 2, "00");
          } else {
               LightApp.sequenceNumber.replace(0, 2, String.valueOf(count));
          }
          // The new number goes into the frame only now, so the next call sends it.
          LightApp.commandFrame.replace(10, 12, LightApp.sequenceNumber.toString());
     }

     /**
      * Bytes 1 through n-2 plus the new last byte total 0 modulo 256, with byte 0 left out. For AA
      * 01 02 00 the sum is 3, so the last byte becomes FD. The array is changed in place, and an
      * empty array throws.
      */
     public static byte[] addChecksum(byte[] rgb) {
          int count = 0;
          for (int i = 1; i < rgb.length - 1; i++) {
               count += rgb[i];
          }
          rgb[rgb.length - 1] = (byte) -count;
          return rgb;
     }

     /**
      * Expects uppercase digits: 0A1F gives 0A, 1F. An odd final character is dropped, and any
      * other character makes indexOf return -1, which sets the byte's high bits.
      */
     public static byte[] hexToBytes(String hex) {
          byte[] rgb = new byte[hex.length() / 2];
          char[] hexChars = hex.toCharArray();
          for (int i = 0; i < rgb.length; i++) {
               rgb[i] = (byte) (("0123456789ABCDEF".indexOf(hexChars[2 * i]) << 4) | ("0123456789ABCDEF".indexOf(hexChars[2 * i + 1])));
          }
          return rgb;
     }

     private static int dbVersion = 1;

     /**
      * enable() only requests power-on, so with no bonded devices listed yet the calling thread
      * sleeps 5 seconds and re-reads the list.
      */
     public static void connectBondedDevices(String address) {
          BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
          mBluetoothAdapter.enable();

          int devCount = mBluetoothAdapter.getBondedDevices().size();
          if (devCount == 0) {
               try {
                    Thread.sleep(5000);
               } catch (InterruptedException e) {
                    e.printStackTrace();
               }
          }
          Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
          Log.d(TAG, "begin to conenct " + pairedDevices.size());
          BluetoothDevice dev = null;
          List<BluetoothDevice> blues = new ArrayList<BluetoothDevice>();
          String name = "";
          String devAddress = "";
          for (Iterator<BluetoothDevice> i = pairedDevices.iterator(); i.hasNext();) {
               dev = i.next();
               devAddress = dev.getAddress();
               if (dev.getName() == null) {
                    continue;
               }
               name = dev.getName().trim().toLowerCase();
               Log.d(TAG, "try to connect blue***:" + name);
               if (("isuper blue".equalsIgnoreCase(name)) || ("isuperblue".equalsIgnoreCase(name))) {
                    blues.add(dev);
               }
          }
          // connect refuses new attempts while bluetoothConnecting is set, so only the first call
          // that starts a task in either loop takes effect.
          if (blues.size() > 0) {
               for (int i = 0; i < blues.size(); i++) {
                    CommandUtil.connect(blues.get(i).getAddress(), mBluetoothAdapter, LightApp.statusHandler);
                    Log.d(TAG, "try to connect blue:" + blues.get(i).getAddress());
               }
          } else {
               // This fallback runs when no name matched and calls address.equals, so address must
               // be non-null here.
               for (Iterator<BluetoothDevice> i = pairedDevices.iterator(); i.hasNext();) {
                    dev = i.next();
                    if (!address.equals(dev.getAddress())) {
                         Log.d(TAG, "try to connect all:" + dev.getAddress());
                         CommandUtil.connect(dev.getAddress(), mBluetoothAdapter, LightApp.statusHandler);
                    }
               }
          }
     }

     private static String text = "";

     /**
      * Overwrites the file. Errors are only printed, so the caller can't tell whether the save
      * worked.
      */
     public static void writeSettings(String pathName, ColorListHolder holder) {
          File file = new File(pathName);
          ObjectOutputStream oos = null;
          try {
               oos = new ObjectOutputStream(new FileOutputStream(file));
          } catch (FileNotFoundException e) {
               e.printStackTrace();
          } catch (IOException e) {
               e.printStackTrace();
          }
          if (oos != null) {
               try {
                    oos.writeObject(holder);
               } catch (IOException e) {
                    e.printStackTrace();
               } finally {
                    try {
                         oos.close();
                    } catch (IOException e) {
                         e.printStackTrace();
                    }
               }
          }
     }

     public static void showExitDialog(Context context) {
          new AlertDialog.Builder(context).setTitle("Close the App?").setMessage("Is sure to quit the control panel?")
                    .setPositiveButton("Sure", new QuitClickListener()).setNegativeButton("Cancel", new CancelClickListener())
                    .create().show();
     }

     /**
      * Afterwards sendCommand only stores commands until a new connection sets the frame, sequence
      * number and framesAllowed again.
      */
     public static void resetConnection(Handler myHandler) {
          LightApp.statusFlags = 0;
          LightApp.framesAllowed = 0;
          LightApp.bluetoothOn = false;
          LightApp.bluetoothConnecting = false;
          LightApp.connectionActive = false;
          LightApp.commandFrame = null;
          LightApp.sequenceNumber = null;

          if (myHandler != null) {
               Message msg = new Message();
               msg.what = 2;
               myHandler.sendMessage(msg);
          }
     }

     /**
      * The attempt is marked pending before the handler check so overlapping calls are refused.
      * Each later failure resets it. The method returns once the task thread starts.
      */
     public static void connect(String address, BluetoothAdapter mBluetoothAdapter, Handler myHandler) {
          if ((LightApp.bluetoothOn) || (LightApp.bluetoothConnecting)) {
               Log.e(TAG, "already connect or is connectting or address is null " + address + " " + LightApp.bluetoothOn + " "
                         + LightApp.bluetoothConnecting);
               return;
          }
          if (TextUtils.isEmpty(address)) {
               Log.e(TAG, "already connect or is connectting or address is null " + address + " " + LightApp.bluetoothOn + " "
                         + LightApp.bluetoothConnecting);
               resetConnection(myHandler);
               return;
          }

          Log.d(TAG, "Address: " + address + " " + LightApp.bluetoothOn + " " + LightApp.bluetoothConnecting);
          LightApp.bluetoothConnecting = true;
          LightApp.statusFlags = 0;
          // framesAllowed 1 lets exactly one sendCommand frame through.
          LightApp.framesAllowed = 1;
          if (myHandler == null) {
               resetConnection(myHandler);
               Log.e(TAG, "handler is null");
               return;
          }

          Message msg = new Message();
          msg.what = 1;
          myHandler.sendMessage(msg);
          try {
               BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
               BluetoothConnectTask task = new BluetoothConnectTask(device, myHandler);
               Thread thread = new Thread(task);
               thread.start();
          } catch (Exception e) {
               resetConnection(myHandler);
               e.printStackTrace();
          }
     }

}
