/*
 * Lists, inspects, installs, uninstalls, enables or disables, backs up and restores Android
 * packages by combining PackageManager queries with shell commands run through a CmdUtils object.
 * Most shell operations run a command through cu.sh first, repeat it through cu.su only when a
 * result comes back with a nonzero exit value, and return the last CommandResult. Output from
 * package-listing commands is filtered by get_grep_from_pm_list_packages or split by
 * parse_full_pm_list, and get_packages_info_list turns each line into a PInfo via
 * get_package_info. All methods are static and share a PackageManager cached in pm from the first
 * Context given, plus a cached fallback icon. Backups are .apk copies in remover/backup under
 * external storage, and script_uninstall reads package names from a file and sends each one to the
 * data or system uninstall path.
 */
package com.telbefen.android.pkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.telbefen.android.remover.R;
import com.telbefen.cmdutils.CmdUtils;
import com.telbefen.cmdutils.CommandResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PackageTool
{
	private static final String TAG = PackageTool.class.getSimpleName();

	/**
	 * Cached on first use by whichever method gets a Context; parsePInfo reads it without a null
	 * check, so it relies on get_packages_info_list having set it.
	 */
	private static PackageManager pm = null;
	/**
	 * Fallback icon loaded once, from the first package whose getDrawable came back null, then
	 * reused for every later such package, even ones from other apps.
	 */
	private static Drawable dr = null;
	/**
	 * Scratch slot for the icon being looked up, overwritten on every parsePInfo call and every
	 * backup-list iteration.
	 */
	private static Drawable icon = null;

	/**
	 * wrap an argument in single quotes for the shell
	 * @param s
	 * @return
	 */
	private static String shell_quote( String s )
	{
		// Closes the quote, emits an escaped quote and reopens it, so it's becomes 'it'\''s' and
		// the shell sees one literal argument.
		return "'" + s.replace( "'" , "'\\''" ) + "'";
	}
    
    /**
	 * run a package listing command through the shell
	 * @param cu
	 * @param grep
	 * @return
	 */
	public static CommandResult pm_list_packages( CmdUtils cu , String grep )
	{
		CommandResult cr = null;
		
		if( cu != null )
		{
			// The grep argument is run verbatim as the whole shell command; a null cu yields null
			// without running anything.
			cr = cu.sh.runWaitFor( grep );
		}
		
		return cr;
	}
	
    /**
     * parse package info
     * @param context
     * @param pInfo
     * @return
     */
    private static PInfo parsePInfo( Context context , PackageInfo pInfo )
    {
    	// Uses the shared pm without checking it, so callers must have set pm first.
    	ApplicationInfo appInfo = pInfo.applicationInfo;
    	
    	PInfo newInfo = new PInfo();
    	// App name is the last path segment of the APK, e.g. /data/app/com.a-1.apk gives
    	// com.a-1.apk; with no slash, lastIndexOf is -1 and the whole path is kept.
    	newInfo.setAppname( appInfo.sourceDir.substring( appInfo.sourceDir.lastIndexOf("/") + 1 ) );
    	newInfo.setPname( pInfo.packageName );
    	newInfo.setPpath( appInfo.sourceDir );
    	
    	// A null here means the icon resource could not be loaded, which switches to the shared
    	// fallback below.
    	icon = pm.getDrawable( appInfo.packageName, appInfo.icon, appInfo );
    	if( icon == null )
    	{
    		if( dr == null )
    		{
    			dr = appInfo.loadIcon( pm );
    		}
    		newInfo.setIcon( dr );
    	}
    	else
    	{
    		newInfo.setIcon( icon );
    	}
    	
    	File f = new File( appInfo.sourceDir );
    	
    	// File.length reports 0 when the file is missing or unreadable, rather than throwing.
    	newInfo.setSize( f.length() );
    	newInfo.setVersionName( pInfo.versionName );
    	// State comes from the enabled-setting query, where only an explicit DISABLED counts as
    	// off.
    	newInfo.setState( is_package_enabled(context , pInfo.packageName) );
    	    	
    	return newInfo;
    }
    
    /**
     * get all packages list info
     * @param context
     * @return
     */
    public static List<PInfo> get_packages_info_list( Context context , String grep )
    {
    	// List of installed packages
    	if( pm == null )
    	{
    		pm = context.getPackageManager();
    	}
    	
    	// Flag 0 asks for no extra details; only packageName, versionName and applicationInfo are
    	// used afterwards.
    	List<PackageInfo> packs = pm.getInstalledPackages(0);
        List<PInfo> all_pInfo = new ArrayList<PInfo>();
        PInfo newInfo=null;

        for (PackageInfo pi : packs) 
        {
        	// Without a filter, every package whose APK lies outside /system/ is kept; with one,
        	// grep acts as a prefix of the APK path, e.g. "/system/app" keeps /system/app/Foo.apk.
        	if( grep == null )
        	{
        		// if package is not in /system/app
                if (!pi.applicationInfo.sourceDir.startsWith("/system/")) 
                {
                	newInfo = parsePInfo( context , pi );
                	
                	all_pInfo.add(newInfo);
                }
        	}
        	else
        	{
        		if( pi.applicationInfo.sourceDir.startsWith(grep) )
        		{
        			newInfo = parsePInfo( context , pi );

                	all_pInfo.add(newInfo);
        		}
        	}
        }
    	
    	return all_pInfo;
    }
    
    /**
     * get package grep from pm command
     * @param result
     * @param grep
     * @return
     */
    public static String get_grep_from_pm_list_packages( CommandResult result , String grep )
    {
    	// Any null input gives null, while output with no matching line gives an empty string, not
    	// null.
    	if( grep == null || result == null || result.stdout == null )
    	{
    		return null;
    	}
    	
    	StringBuilder sb = new StringBuilder();
    	
    	// Splitting on line.separator assumes the command output uses the same line ending as the
    	// JVM.
    	String split_str[] = result.stdout.split( System.getProperty("line.separator") );
    	
    	for( String s : split_str )
    	{
    		// Plain substring match, so the filter com.a also keeps lines for com.ab; every kept
    		// line gets a separator after it, the last one included.
    		if( s.contains( grep ) )
    		{
    			sb.append( s );
    			sb.append( System.getProperty("line.separator") );
    		}
    	}
    	
    	return sb.toString();
    }
    
    /**
     * get all packages list info
     * @param context
     * @return
     */
    public static List<PInfo> get_packages_info_list( Context context , CmdUtils cu , String grep_result )
    {
    	// Expects lines in the form produced by get_grep_from_pm_list_packages, and returns null
    	// only when that text is null.
    	if( grep_result == null )
    	{
    		return null;
    	}
    	
    	List<PInfo> all_pInfo = new ArrayList<PInfo>();
    	
    	String split_str[] = grep_result.split( System.getProperty( "line.separator" ) );
    	
    	for( String s : split_str )
    	{
    		// Takes everything after the first '=', so package:/data/app/a.apk=com.a yields com.a;
    		// a line with no '=' gives -1 + 1 = 0, and the whole line is used.
    		int int_equal = s.indexOf("=");
    		
    		String packageName = s.substring( int_equal + 1 );
    		
    		PInfo info = get_package_info( context , cu , packageName );
    		// Names that PackageManager does not know come back as null and are skipped, so the
    		// list can be shorter than the input.
    		if( info != null )
    		{
    			all_pInfo.add( info );
    		}
    	}
    		
    	return all_pInfo;
    }
    
    /**
     * get package info
     * @param context
     * @param packageName
     * @return
     */
    public static PInfo get_package_info( Context context , CmdUtils cu , String packageName)
    {
    	if( pm == null )
    	{
    		pm = context.getPackageManager();
    	}
    	
    	PInfo new_pInfo = new PInfo();
    	
    	try
    	{
			// Throws NameNotFoundException for unknown names; the catch below turns that into a
			// null return.
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

			new_pInfo.setAppname( appInfo.sourceDir.substring( appInfo.sourceDir.lastIndexOf("/") + 1 ) );
			new_pInfo.setPname( packageName );
			new_pInfo.setPpath( appInfo.sourceDir );
	    	new_pInfo.setIcon( appInfo.loadIcon(pm) );
	    	
	    	File f = new File( appInfo.sourceDir );
	    	
	    	new_pInfo.setSize( f.length() );
	    	// A second lookup is needed because ApplicationInfo carries no version name.
	    	new_pInfo.setVersionName( pm.getPackageInfo( packageName, 0).versionName );
	    	// Unlike parsePInfo, state here is the ApplicationInfo enabled flag rather than the
	    	// enabled-setting query.
	    	new_pInfo.setState( appInfo.enabled );
		} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
			e.printStackTrace();
			// no such package: there is no info to give
			return null;
		}
    	
    	return new_pInfo;
    }
        
    /**
     * get full package list information
     * @param result
     * @return
     */
    public static List<String> parse_full_pm_list( CommandResult result )
    {
    	// A null result or null output gives null; otherwise there is one entry per output line.
    	if( result == null || result.stdout == null )
    	{
    		return null;
    	}
    	
    	List<String> full_pack_list_info = new ArrayList<String>();
    	
    	String split_str[] = result.stdout.split( System.getProperty( "line.separator" ) );
    	
    	for( String s : split_str )
    	{
    		int int_colon = s.indexOf(":");
    		int int_equal = s.indexOf("=");
    		
    		// Keeps the text between the first ':' and the first '=', so
    		// package:/data/app/a.apk=com.a gives /data/app/a.apk; each line needs a ':' before an
    		// '=', or substring throws StringIndexOutOfBoundsException.
    		String packageName = s.substring( int_colon + 1 , int_equal );
    		
    		full_pack_list_info.add( packageName );
    	}
    	
    	return full_pack_list_info;
    }
    
    /**
     * install application data
     * @param act
     * @param fullFileName
     */
    public static void install_app( Activity act , String fullFileName )
	{
		Intent mIntent = new Intent();  
		mIntent.setAction(Intent.ACTION_VIEW);  
		mIntent.setDataAndType(Uri.parse("file://" + fullFileName), "application/vnd.android.package-archive"); 
		act.startActivity(mIntent);
	}
    
    /**
     * pm install full file name
     * @param cu
     * @param fullFileName
     */
    public static CommandResult install_app( CmdUtils cu , String fullFileName )
	{
    	if( cu == null )
    	{
    		return null;
    	}
    	
    	try 
    	{
    		// Reinterprets the default-charset bytes of the path as ISO-8859-1, one char per byte,
    		// before quoting it.
    		String r = new String( fullFileName.getBytes() , "iso-8859-1" );
    		r = shell_quote( r );
    		
    		// -r asks pm to replace an existing installation; a nonzero exit is retried once
    		// through su.
    		CommandResult cr = cu.sh.runWaitFor( "pm install -r " + r );
    		
    		if( cr != null && cr.exit_value != 0 )
    		{
    			cr = cu.su.runWaitFor( "pm install -r "+ r );
    		}
    		
    		return cr;
    		
		} 
    	catch (UnsupportedEncodingException e) 
    	{
			e.printStackTrace();
		}
    	
    	// Reached only when the ISO-8859-1 decoding throws.
    	return null;
	}
    
    /**
     * pm uninstall within cmd
     * @param cu
     * @param packageName
     */
    public static CommandResult uninstall_data_app( CmdUtils cu , String packageName , boolean keepData )
	{
    	CommandResult cr = null;
    	
    	if( cu == null )
    	{
    		return null;
    	}
    	
    	// Both branches try sh first and fall back to su on a nonzero exit; a null result from sh
    	// is returned as it is, with no retry.
    	if( keepData ) // don't remove data / cache directory
		{
			cr = cu.sh.runWaitFor( "pm uninstall -k " + packageName );
    		if( cr != null && cr.exit_value != 0 )
    		{
    			cr = cu.su.runWaitFor( "pm uninstall -k " + packageName );
    		}
		}
		else
		{
			cr = cu.sh.runWaitFor( "pm uninstall " + packageName );
    		if( cr != null && cr.exit_value != 0 )
    		{
    			cr = cu.su.runWaitFor( "pm uninstall " + packageName );
    		}
		}

    	return cr;
	}
	
    /**
     * uninstall data app
     * @param act
     * @param packageName
     * @param requestCode
     */
    public static void uninstall_data_app( Activity act , String packageName , int requestCode )
	{
		// The system uninstall screen reports back to act.onActivityResult with requestCode; this
		// method returns at once and does not wait for it.
		Uri packageURI = Uri.parse( "package:" + packageName );
		Intent uninstallIntent = new Intent( Intent.ACTION_DELETE , packageURI );
		act.startActivityForResult( uninstallIntent , requestCode );
	}
	
    /**
     * pm path packageName
     * @param cu
     * @param packageName
     * @return
     */
    public static String get_full_filename_from_pm_path_package( CmdUtils cu , String packageName )
	{
    	String full_file_name = null;
    	
    	if( cu == null )
    	{
    		return null;
    	}
    	
		// Output is expected as package:/path/Foo.apk plus a line ending, and the text after the
		// first ':' is kept; with no ':', the index is -1 and the whole output is kept.
		CommandResult tmp = cu.sh.runWaitFor("pm path " + packageName);
		if( tmp != null && tmp.stdout != null && tmp.stdout.length() > 0 )
		{
			int int_colon = tmp.stdout.indexOf(":");
			full_file_name = tmp.stdout.substring( int_colon + 1 );
			
			// drop the trailing line break
			full_file_name = full_file_name.substring( 0 , full_file_name.length() - 1 );
		}
		
		return full_file_name;
	}
    
    /**
     * obtain apk full filename from package manager
     * @param context
     * @param packageName
     * @return
     */
    public static String get_full_filename_from_package_manager( Context context , String packageName )
    {
    	// Returns null for unknown package names, after printing the stack trace.
    	String full_file_name = null;
    	
    	if( pm == null )
    	{
    		pm = context.getPackageManager();
    	}
    	
    	try
    	{
    		PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			ApplicationInfo appInfo = pInfo.applicationInfo;
			full_file_name = appInfo.sourceDir;
		} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
			e.printStackTrace();
		}
    	
    	return full_file_name;
    }
	
	/**
	 * pm uninstall within cmd
	 * @param cu
	 * @param packageName
	 */
	public static CommandResult uninstall_system_app( CmdUtils cu , String packageName , boolean keep_data )
	{
		CommandResult cr = null;
		
		if( cu == null )
		{
			return null;
		}
		
		// /system is remounted first when its device is not writable, since the rm commands below
		// change files there.
		if( !cu.isDevRW( cu.getMountDevPath( "/system" ) ) )
		{
			cu.remount( "/system" , false );
		}
		
		// The path comes from pm path run through sh; if that yields nothing, file deletion is
		// skipped but pm uninstall still runs.
		String full_file_name = get_full_filename_from_pm_path_package( cu , packageName );
		
		if( full_file_name != null )
		{
			// remove the file under /system/app
			cu.su.runWaitFor( "rm " + full_file_name );
			
			// Swaps the last three characters for odex, so removing /system/app/Foo.apk also
			// removes /system/app/Foo.odex; a path shorter than three characters makes substring
			// throw.
			String extension = full_file_name.substring( full_file_name.length() - 3 );
			if( extension.equalsIgnoreCase( "apk" ) )
			{
				full_file_name = full_file_name.subSequence( 0 , full_file_name.length() - 3 ) + "odex";
				cu.su.runWaitFor( "rm " + full_file_name );
			}
		}
		
		if( keep_data ) // don't remove data / cache directory
		{
			// Only su is used here, with no sh attempt first.
			cr = cu.su.runWaitFor( "pm uninstall -k " + packageName );
		}
		else
		{
			cr = cu.su.runWaitFor( "pm uninstall " + packageName );
		}
		
		return cr;
	}
	
	/**
	 * pm uninstall within activity requires
	 * @param act
	 * @param cu
	 * @param packageName
	 * @param requestCode
	 */
	public static void uninstall_system_app( Activity act , CmdUtils cu , String packageName , int requestCode )
	{
		if( cu == null )
		{
			return;
		}
		
		if( !cu.isDevRW( cu.getMountDevPath( "/system" ) ) )
		{
			cu.remount( "/system" , false );
		}
		
		// Unlike the shell variant, the path comes from PackageManager; when it is null nothing is
		// deleted and no screen opens.
		String full_file_name = get_full_filename_from_package_manager( act.getApplicationContext() , packageName );
				
		if( full_file_name != null )
		{
			// remove the file under /system/app
			cu.su.runWaitFor( "rm " + full_file_name );
			
			String extension = full_file_name.substring( full_file_name.length() - 3 );
			if( extension.equalsIgnoreCase( "apk" ) )
			{
				full_file_name = full_file_name.subSequence( 0 , full_file_name.length() - 3 ) + "odex";
				cu.su.runWaitFor( "rm " + full_file_name );
			}
			
			Uri packageURI = Uri.parse( "package:" + packageName );
			Intent uninstallIntent = new Intent( Intent.ACTION_DELETE , packageURI );
			// After the files are removed, the ACTION_DELETE screen is shown for the package, and
			// its result arrives in onActivityResult with requestCode.
			act.startActivityForResult( uninstallIntent , requestCode );
		}
	}
	
    /**
     * detect the package is enabled
     * @param context
     * @param packageName
     * @return
     */
    public static boolean is_package_enabled( Context context , String packageName )
	{
		// cache the package manager
	    if( pm == null )
	    {
	    	pm = context.getPackageManager();
	    }
	    
	    // The default, enabled and other states all count as enabled; getApplicationEnabledSetting
	    // throws IllegalArgumentException for an unknown package.
	    int state = pm.getApplicationEnabledSetting( packageName );
	    if( state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED )
	    {
	    	return false;
	    }
	    else
	    {
	    	return true;
	    }
	}
    
    /**
     * toggle application enabled / disabled status
     * @param context
     * @param cu
     * @param packageName
     * @return
     */
    public static CommandResult toggle_app_enable_status( Context context , CmdUtils cu , String packageName )
    {
    	if( cu == null )
    	{
    		return null;
    	}
    	
    	CommandResult cr = null;
    	
	    // The current state picks the command: a disabled package gets pm enable, anything else
	    // gets pm disable; the state is not read again afterwards, so the returned result is the
	    // only sign of success.
	    if( !is_package_enabled( context , packageName ) )
	    {
	    	cr = cu.sh.runWaitFor( "pm enable " + packageName );
	    	if( cr != null && cr.exit_value != 0 )
	    	{
	    		cr = cu.su.runWaitFor( "pm enable " + packageName );
	    	}
	    }
	    else
	    {
	    	cr = cu.sh.runWaitFor( "pm disable " + packageName );
	    	if( cr != null && cr.exit_value != 0 )
	    	{
	    		cr = cu.su.runWaitFor( "pm disable " + packageName );
	    	}
	    }
	    
        return cr;
    }
    
    /**
     * toggle application enabled / disabled status via PackageManager
     * @param context
     * @param packageName
     */
    public static void toggle_app_enable_status_by_pm( Context context , String packageName )
    {
    	if( pm == null )
    	{
    		pm = context.getPackageManager();
    	}
    	
    	if( is_package_enabled( context , packageName ) )
    	{
    		// Flag 0 lets the system kill the app when its state changes; the call throws
    		// SecurityException if the caller lacks permission to change component state.
    		pm.setApplicationEnabledSetting( packageName , PackageManager.COMPONENT_ENABLED_STATE_DISABLED , 0 );
    	}
    	else
    	{
    		pm.setApplicationEnabledSetting( packageName , PackageManager.COMPONENT_ENABLED_STATE_ENABLED , 0 );
    	}
    }
    
    /**
     * check the remover/backup directory for backup applications
     * @return
     */
    public static boolean check_if_exist_backup_apk()
    {
    	// Returns at the first file ending in .apk; the match is case-sensitive, so FOO.APK is not
    	// counted.
    	File dir = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "remover" + File.separator + "backup");
    	
    	// only if backup directory exists
		if( dir.exists() )
		{
			// listFiles returns null on an I/O error or when the path is not a directory, which
			// counts as having no backups.
			File files[] = dir.listFiles();
			if( files != null )
			{
				for( File f : files )
				{
					if( f.getName().endsWith(".apk") )
					{
						return true;
					}
				}
			}
		}
		
		return false;
    }
    
    /**
     * get backup apk file list
     * @return
     */
    public static List<File> get_backup_apks_file_list()
    {
    	// Null when the directory is missing or cannot be listed, and an empty list when it exists
    	// but holds no .apk files, so callers must tell the two apart.
    	List<File> results = null;
    	
    	File dir = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "remover" + File.separator + "backup");
    	
    	// only if backup directory exists
		if( dir.exists() )
		{
			File files[] = dir.listFiles();
			if( files != null )
			{
				results = new ArrayList<File>();
				
				for( File f : files )
				{
					if( f.getName().endsWith(".apk") )
					{
						results.add( f );
					}
				}
			}
		}
		
		return results;
    }
    
    /**
     * obtain the backup application data from Package Manager
     * @param context
     * @return
     */
    public static List<PInfo> get_backup_apks_package_info_list( Context context )
    {
    	// cache the package manager
	    if( pm == null )
	    {
	    	pm = context.getPackageManager();
	    }
	    
    	List<PInfo> best_results = new ArrayList<PInfo>();
    	
    	List<File> results = get_backup_apks_file_list();
    	
    	if( results == null )
    	{
    		// A missing backup directory is passed on as null rather than as an empty list.
    		best_results = null;
    	}
    	else
    	{
	    	for( File f : results )
	    	{
	    		PInfo info = new PInfo();
	    		
	    		// Parses the archive file without installing it; files that are not valid packages
	    		// give null and are left out.
	    		PackageInfo pkgInfo = pm.getPackageArchiveInfo( f.getAbsolutePath() , 0 );
	    		if( pkgInfo == null )
	    		{
	    			continue;
	    		}
	    		
	    		ApplicationInfo appInfo = pkgInfo.applicationInfo;
	    		
	    		// The name is the backup file name itself, not taken from sourceDir as it is for
	    		// installed packages.
	    		info.setAppname( f.getName() );
	        	info.setPname( appInfo.packageName );
	        	
	        	icon = pm.getDrawable( appInfo.packageName, appInfo.icon, appInfo );
	        	if( icon == null )
	        	{
	        		if( dr == null )
	        		{
	        			dr = appInfo.loadIcon( pm );
	        		}
	        		info.setIcon( dr );
	        	}
	        	else
	        	{
	        		info.setIcon( icon );
	        	}
	        	info.setSize( f.length() );
	        	info.setVersionName( pkgInfo.versionName );
	        	
	        	// Installed status comes from a scan of all installed packages, repeated for each
	        	// backup file.
	        	if( is_package_installed( context , appInfo.packageName ) )
	        	{
	        		info.setInstalled( true );
	        	}
	        	else
	        	{
	        		info.setInstalled( false );
	        	}
	        	
	        	best_results.add( info );
	    	}
    	}
    	
    	return best_results;
    }
    
    /**
     * detect if application been installed
     * @param context
     * @param package_name
     * @return
     */
    public static boolean is_package_installed( Context context , String package_name )
    {
    	if( pm == null )
	    {
	    	pm = context.getPackageManager();
	    }
    	
    	// detect the application is installed
    	List<PackageInfo> packs = pm.getInstalledPackages(0);
    	if( packs != null )
    	{
    		// equalsIgnoreCase means com.A and com.a are treated as the same package.
    		for( PackageInfo p : packs )
    		{
    			if( p.packageName.equalsIgnoreCase( package_name ) )
    			{
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }
    
    /**
     * backup application data
     * @param context
     * @param cu
     * @param packageName
     */
    public static void backup_app( Context context , CmdUtils cu , String packageName )
    {
    	if( cu == null )
    	{
    		return;
    	}
    	
    	// The same directory the backup listing methods read; it is created with its parents on
    	// the first backup, and the mkdirs result is not checked.
    	File store_dir = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "remover" + File.separator + "backup");
    	
    	// If not backup directory
		if( !store_dir.exists() )
		{
			store_dir.mkdirs();
		}

		// packageName must be installed, because an unknown name leaves the path null and
		// shell_quote then throws NullPointerException.
		String full_file_name = get_full_filename_from_package_manager( context , packageName );
		
		// Both paths are quoted so spaces survive the shell; cp keeps the APK's own file name
		// inside the backup directory, and a nonzero exit repeats the copy through su.
		CommandResult	cr = cu.sh.runWaitFor( "busybox cp " + shell_quote( full_file_name ) + " " + shell_quote( store_dir.getAbsolutePath() ) );
		if( cr != null && cr.exit_value != 0 )
		{
			cu.su.runWaitFor( "busybox cp " + shell_quote( full_file_name ) + " " + shell_quote( store_dir.getAbsolutePath() ) );
		}
    }
    
    /**
	 * restore system application
	 * @param cu
	 * @param full_file_name
	 */
	public static void restore_system_app( CmdUtils cu , String full_file_name )
	{
		if( cu == null )
		{
			return;
		}
		
		// /system is made writable first because the copy targets /system/app/, and the copy runs
		// through su only.
		if( !cu.isDevRW( cu.getMountDevPath( "/system" ) ) )
		{
			cu.remount( "/system" , false );
		}

		cu.su.runWaitFor( "busybox cp " + shell_quote( full_file_name ) + " /system/app/" );
	}
	
	/**
	 * restore data application
	 * @param cu
	 * @param full_file_name
	 */
	public static void restore_data_app( CmdUtils cu , String full_file_name  )
	{
		if( cu == null )
		{
			return;
		}
		
		// Copies the APK into /data/app/ under its own file name; sh is tried first and su only on
		// a nonzero exit.
		CommandResult cr = cu.sh.runWaitFor( "busybox cp " + shell_quote( full_file_name ) + " /data/app/" );
		if( cr != null && cr.exit_value != 0 )
		{
			cu.su.runWaitFor( "busybox cp " + shell_quote( full_file_name ) + " /data/app/" );
		}
	}
	
	/**
	 * obtain package name from apk full file name
	 * @param context
	 * @param full_file_name
	 * @return
	 */
	public static String get_package_name_from_full_filename( Context context , String full_file_name )
	{
		if( pm == null )
	    {
	    	pm = context.getPackageManager();
	    }
		
		// Reads the package name from the APK file itself; a file that cannot be parsed gives
		// null.
		PackageInfo pInfo = pm.getPackageArchiveInfo( full_file_name , 0 );
		if( pInfo == null )
		{
			return null;
		}
		ApplicationInfo appInfo = pInfo.applicationInfo;
		return appInfo.packageName;
	}
    
    /**
     * do script uninstall
     * @param act
     * @param cu
     * @param script_file
     * @param h
     */
    public static void script_uninstall( Activity act , CmdUtils cu , File script_file , Handler h )
    {
    	FileInputStream fis = null;
		BufferedReader br = null;
		
		// Counts only lines that resolve to an installed package, so the first package removed is
		// numbered (1) in the progress text.
		int int_index = 1;
		
		try 
		{
			fis = new FileInputStream( script_file );
			br = new BufferedReader( new InputStreamReader( fis ) );
			
			// Each line that is not a comment is taken whole as a package name, including any
			// surrounding spaces.
			for ( String line = br.readLine() ; line != null ; line = br.readLine() ) 
			{
				// if script line is commented, ignore it
				if( line.startsWith( "#" ) )
				{
					continue;
				}
				
				// Lines naming unknown packages resolve to null and are skipped without a message.
				String full_file_name = PackageTool.get_full_filename_from_package_manager( act , line );
				if( full_file_name != null )
				{
					if( h != null )
					{
						Message m = new Message();
						m.obj = act.getString( R.string.txt_uninstall ) + " (" + int_index + "): " + full_file_name;
						int_index++;
						h.sendMessage(m);
					}
					
					// Paths under /data/app/ or /mnt/asec/ go to the data uninstall and
					// /system/app to the system one, both discarding data; any other path only
					// gets the progress message.
					if( full_file_name.startsWith( "/data/app/" ) || full_file_name.startsWith( "/mnt/asec/" ) )
					{
						PackageTool.uninstall_data_app( cu , line ,  false );
					}
					else if( full_file_name.startsWith( "/system/app" ) )
					{
						PackageTool.uninstall_system_app( cu , line , false );
					}
				}
			}
			
			if( h != null )
			{
				// what = 1 marks completion; it is sent only when the whole file was read, not
				// when an IOException leaves the loop.
				h.sendEmptyMessage(1);
			}
		}
		catch( FileNotFoundException e ) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Closing the reader also closes the wrapped FileInputStream.
				if( br != null )
				{
					br.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
    }
}
