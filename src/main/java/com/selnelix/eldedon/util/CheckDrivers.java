package com.selnelix.eldedon.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class act as copy and download machine from server to local machine
 */
public final class CheckDrivers {

    private static int point = 0;

	public static final String FOLDER_IDENTIFIER = ".neurotec_2";

    /**
     * install drivers without progress bar
     * @param source Local or Web address
     * @throws IOException
     */
    public static void install(String source) throws IOException {
        install(source, null);
    }

    /**
     * install drivers with progress bar
     * @param source Local or Web address
     * @throws IOException
     */
    public static void install(String source, CopyListener listener) throws IOException {
        //obtain net driver directory
        StringBuilder from = new StringBuilder(source);
        //Os folder
        from.append((from.charAt(from.length() - 1) != '/') ? "/driver/Win" : "driver/Win");
        from.append((System.getProperty("os.arch").contains("64") ? "64_x64/" : "32_x86/"));
            //delete all drivers if at least one is missing
        if (checkAll() == false) {
            reset();
            //copy drivers from network to local machine
            copyDriversIfDontExist(from.toString(), listener);
        }
        for (File driver : getDrivers()) {
            System.out.printf(">>> CheckDrivers.install() Loading Driver:%s\n", driver.toString());
            System.load(driver.toString());   
        }
    }

    /**
     * Delete directory and its files
     * @return true if directory was found and files were deleted; false otherwise
     */
    public static boolean reset() {
        boolean success = false;
        File homeDirectory = getHomeDirectory();
        if (homeDirectory.exists() == false) {
            return success;
        }
        try {
            delete(homeDirectory);
            success = true;
        } catch (IOException e) {
            System.out.printf("### CheckDrivers.reset() IO EXCEPTION: UNABLE TO DELETE DIRECTORY:%s\n", homeDirectory.toString());
        }
        return success;
    }

    /**
     * Delete a file or a directory with its contents from local machine
     * @param directory 
     * @throws IOException
     */
    public static void delete(File directory) throws IOException {
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                delete(file);
            }
        }
        if (!directory.delete()) {
            throw new FileNotFoundException(new StringBuilder("Failed to delete file:").append(directory.toString()).toString());
        }
    }

    /**
     * Copy driver if and only if it doesn't exist, without progress bar
     * @param source Server address
     * @throws IOException
     */
    public static void copyDriversIfDontExist(String source) throws IOException {
        copyDriversIfDontExist(source, null);
    }

    /**
     * Copy driver if and only if it doesn't exist!
     * @param source Server address
     * @param listener Progress bar listener
     * @throws IOException
     */
    public static void copyDriversIfDontExist(String source, CopyListener listener) throws IOException {
        File homeDirectory = getHomeDirectory();
        if (homeDirectory.exists() == false) {
            homeDirectory.mkdirs();
        }
        StringBuilder sourceFile = new StringBuilder();
        //collect the total bytes size of the drivers
        int total = 0;
        for (Driver driver : Driver.values()) {
            sourceFile.append(source).append(driver.toString());
            InputStream input = null;
            try {
                input = new URL(sourceFile.toString()).openStream();
                byte[] buffer = new byte[128];
                int subTotal = 0;
                int read = 0;
                while ((read = input.read(buffer)) > 0) {
                    subTotal += read;
                }
                total += subTotal;
            } catch (IOException e) {
                System.out.printf("### CheckDrivers.copyDriversIfDontExist() IO EXCEPTION:%s\n", e.getMessage());
            } finally {
                if (input != null) try {
                    input.close();
                } catch (IOException e) {
                }
            }
            System.out.printf(">>> File:%s Size:%s\n", sourceFile.toString(), total);
            sourceFile.delete(0, sourceFile.length());
        }
        
        //RESET POINT
        point = 0;
        for (Driver driver : Driver.values()) {
            sourceFile.append(source).append(driver.toString());
            File destination = driver.getFile(homeDirectory);
            System.out.printf(">>> Copying from %s to %s\n", sourceFile.toString(), destination.toString());
            if (destination.exists() == false) {
                copyURL(sourceFile.toString(), destination, total, listener);
            }
            sourceFile.delete(0, sourceFile.length());
        }
    }

    /**
     * checks if all os driver's files exists or not
     * @return true if all files exist; false otherwise
     */
    public static boolean checkAll() {
        boolean result = false;
        File homeDirectory = getHomeDirectory();
        for (Driver driver : Driver.values()) {
            //check the driver file
            if ((result = driver.getFile(homeDirectory).exists()) == false) {
                break;
            }
        }
        return result;
    }

    /**
     * 
     * @return a collection of os driver files
     */
    public static Collection<File> getDrivers() {
        Collection<File> drivers = new ArrayList<File>();
        File homeDirectory = getHomeDirectory();
        for (Driver driver : Driver.values()) {
            drivers.add(driver.getFile(homeDirectory));
        }
        return drivers;
    }

    /**
     * 
     * @return Operating system directory
     */
    public static File getHomeDirectory() {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("user.home"));
        builder.append(System.getProperty("file.separator"));
		//directory identification
        builder.append(FOLDER_IDENTIFIER);
        builder.append(System.getProperty("file.separator"));
        //base for Win or Lnx
        builder.append("Win");
        //final for 32 or 64 = /32_x86/ or /64_x64/
        builder.append((System.getProperty("os.arch").contains("64") ? "64_x64" : "32_x86"));
        builder.append(System.getProperty("file.separator"));
        return new File(builder.toString());
    }

    /**
     * copy from network to the recently created local directory
     * @param source Server address
     * @param destination Local driver directory
     * @param listener Progress bar listener
     * @throws IOException
     */
    private static void copyURL(String source, File destination, int total, CopyListener listener) throws IOException {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            URL urlSource = new URL(source);
            input = urlSource.openStream();
            output = new FileOutputStream(destination);
            int count = 0;
            byte[] buffer = new byte[128];
            int read;
            //buffer is read by agreement and its maximum size, instead any number of bytes
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            //accumulates the amount of read bytes
                count += read;
                if (total > 0 && listener != null) {
                    //calculate the percentage of bytes already read
                    int percentage = (int)(((float)(point + count) / total) * 100.0f);
                    listener.progress(percentage);
                }
            }
            point += count;
        } catch (IOException e) {
            //a download cut short leaves no partial file behind
            if (output != null) output.close();
            destination.delete();
            throw e;
        } finally {
            if (output != null) try {
                output.close();
            } catch (IOException e) {
            }
            if (input != null) try {
                input.close();
            } catch (IOException e) {
            }
        }
    }
}
