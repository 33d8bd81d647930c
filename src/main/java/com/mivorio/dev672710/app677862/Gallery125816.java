/*
 * Shows a scrollable grid of photo thumbnails listed in string-array resources, opens a detail
 * screen when one is tapped, and offers a long-press menu to set that photo as wallpaper or share
 * it. onCreate sizes square thumbnails from the display width and attaches PhotoAdapter, whose
 * ThumbnailHolder builds menu items whose group id picks the action and whose item id carries the
 * adapter position. The wallpaper action first gets the storage permission, keeping the position
 * in pendingPosition across the request. setWallpaper then exports the asset to public storage,
 * finds or inserts a MediaStore row, and opens a "set as" chooser, falling back to
 * WallpaperManager. The wallpaperPending flag is shared with WallpaperReceiver so the success
 * toast appears only for wallpaper changes started directly here.
 */
package com.mivorio.dev672710.app677862;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery125816 extends MivorioActivity implements PhotoClickListener {

	/**
	 * -1 means not yet resolved; onCreate asks OptionsMenuHandler only while it is still -1.
	 */
	int galleryId = -1;

	/**
	 * Static so the static nested ThumbnailHolder can read it when deciding which menu items to
	 * build.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Worked out once when the class loads; the wallpaper action is turned off whenever
	 * DeviceSupport.isTablet() returns true.
	 */
	private static boolean wallpaperEnabled = !DeviceSupport.isTablet();
    private static AdManager adConfig = new AdManager();
	private int lastPosition = -1;

	/**
	 * Adapter position from the context menu, kept so onRequestPermissionsResult can finish the
	 * wallpaper after the user answers the permission prompt.
	 */
	private int pendingPosition;
	/**
	 * Set to 2 before any permission request; onRequestPermissionsResult handles only code 2
	 * itself.
	 */
	int permissionRequestCode;

	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure or after the
	 * success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Square cell size in pixels; stays 0 if the layout has no recycler view.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;

    private int layoutType = 1; // 1 = grid, 0 = list 
	
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
	@Override
    public final String[] getActivityClasses() {
    	
    	return getResources().getStringArray(R.array.activity_000_classes);
    }
    
	@Override
    protected final boolean isBannerEnabled() {
        return false;
    }
	
	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}
	
    @Override
    protected final boolean isAdsEnabled() {
        return adConfig.isEnabled(Gallery125816.this, "none");
    }
	
	@Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery125816_activity_title);
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_index_main);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        // Listens for every wallpaper change, including ones made by other apps; WallpaperReceiver
        // filters them with wallpaperPending.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        
	    if(galleryId == -1) {
	    	galleryId = OptionsMenuHandler.resolveGalleryId(this);
	    }
	    
	    initActivity();

	    recyclerView = findViewById(R.id.recycler);

	    
	    if(recyclerView != null) {
	        
	    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    	Display display = wm.getDefaultDisplay();
	    	
	    	// Starts from a third of the shorter side, then rounds the column count up so whole
	    	// columns fill the width. Example for 1000x1920: min(333, 640) = 333, 1000 / 333 = 3,
	    	// 3 < 3.003 so 4 columns, thumbSize = 1000 / 4 = 250. For 1080x1920: 360, 3 columns,
	    	// no round-up, thumbSize 360.
	    	thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	    	columnCount = (display.getWidth() / thumbSize);
	    	
	    	if(columnCount < (double)display.getWidth() / thumbSize)
	    		columnCount++;

	    	thumbSize = display.getWidth() / columnCount;
	    	
		    recyclerView.setHasFixedSize(true);

		    // layoutType is not reassigned in this class, so the grid branch runs; any other value
		    // falls back to a list.
		    switch(layoutType) {
		       case 0:
			        layoutManager = new LinearLayoutManager(this); 
			        break;
		       case 1: 
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
		       default:
			        layoutManager = new LinearLayoutManager(this);
		    }
		    
		    recyclerView.setLayoutManager(layoutManager);
		    // The activity is passed as the click listener, and every cell gets the same square
		    // thumbSize.
		    adapter = new PhotoAdapter(this, thumbSize, this);
		    
		    // add spacing around each photo in the grid
		    if(layoutType == 1)
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
		      
		    recyclerView.setAdapter(adapter);
	    }
		
        // Loaded even when the recycler view is missing.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, contentAdLayout);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    unregisterReceiver(wallpaperReceiver);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onBackPressed() {	    
	    super.onBackPressed();
	}
	
    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();

        // Reloads the content ad after the base class refreshes its own ad layout.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, contentAdLayout);    
    }
    
	 /**
	  * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	  */
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
	 
		 // The item id is the adapter position set in onCreateContextMenu, and the group id
		 // selects the action: 1 wallpaper, 3 share, 2 nothing. An id of -1 skips every action.
		 int index = item.getItemId();
		 
		 if(index != -1) {
			 
			 switch (item.getGroupId()) {
			 case 1:
		       	 if(!wallpaperEnabled) {
		       		 return true;
		       	 }
		       	 else {

		       		 // Stored before any request so both the dialog listener and
		       		 // onRequestPermissionsResult use the same code and position.
		       		 permissionRequestCode = 2;
		       		 pendingPosition = index;
		       		 
		       		 if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
		       				 != PackageManager.PERMISSION_GRANTED) {
		       		     
		       			 
		       				 // When the user has already declined once, an explanation is shown
		       				 // first; OK requests again and Cancel drops the action.
		       				 if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		       						 Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		                             
		       		            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
		       		                
		       		                @Override
		       		                public void onClick(DialogInterface dialog, int which) {
		       		                    switch(which) {
		       		                        case DialogInterface.BUTTON_POSITIVE:

		       		                           	ActivityCompat.requestPermissions(Gallery125816.this,
		       		                            new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
		       		                            permissionRequestCode);
		       	                        	 
		       		                        	 break;
		       		                        case DialogInterface.BUTTON_NEGATIVE:
		       		                        	 break;
		       		                    }
		       		                }
		                	};
		                	 
	                		String message = getString(R.string.file_save_permission_request);	                	 
		       		         new AlertDialog.Builder(this)
		       		         	.setMessage(message)
		       		            .setPositiveButton(android.R.string.ok, onClick)
		       		            .setNegativeButton(android.R.string.cancel, onClick)
		       		            .create()
		       		            .show();

		       				 } else {
		       					 
		       					 
		       						// The answer arrives asynchronously in
		       						// onRequestPermissionsResult, which then calls setWallpaper
		       						// with pendingPosition.
		       						ActivityCompat.requestPermissions(this,
		       								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		       								permissionRequestCode);
		       				 
		       			
		       				}	
		       				
		       			} else {
		       			
		       				// Permission already granted, so the wallpaper is set at once.
		       				setWallpaper(pendingPosition);
		       			}	                     			       		     
		       	 }			       		 	
			 		break;
			 case 2:
				 break;
			 case 3:
		         if(!shareEnabled) {
		          return true;
		         }
		         
		         Intent shareIntent = null;
		         if (shareEnabled) {
		             shareIntent = new Intent(Intent.ACTION_SEND); 
		             shareIntent.setType("image/jpeg");
		             
		             // Blank entries in the photo array give an empty path, and nothing is shared.
		             String path = getPhotoPath(index);
		             if (path != "") {
		              
		             	 // the photo asset is shared through the content provider
		              
		            	 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app677862.provider.FileAssetProvider/" + path));
		            	 // Wrapped in a chooser so the user picks the receiving app each time.
		            	 shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		            	 
		             } else {
		            	 shareIntent = null;
		             }
		         }
		         
		         if(shareIntent != null) {
		          startActivity(shareIntent);
		         }
		         
		         return true;
			 default:
				 return super.onContextItemSelected(item);
			 
		 	}
		 
		 // Reached after the wallpaper or group 2 branch; the event counts as handled.
		 return true;
		 }
		 
		 return super.onContextItemSelected(item);
	 }
	 
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
    	
    	// An empty grantResults, such as after a cancelled prompt, leads to no action.
    	if(requestCode == 2) {
    	
    		if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    		
    			setWallpaper(pendingPosition);
    		}
    	} else {
 				
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	private String getPhotoPath(int position) {
		
		// The adapter lists Gallery125816_photo_index_files while this reads
		// Gallery125816_photo_files with the same position, so both arrays must have the same
		// order and length; a position past the end throws ArrayIndexOutOfBoundsException.
		String[] paths = getResources().getStringArray(R.array.Gallery125816_photo_files);
		
		if (!"".equals(paths[position]))
			return "Gallery125816/gallery_677862_672710_125816/" + paths[position];
		else
			return "";
	}

	 /**
	  * Tries, in order, a direct asset stream on old devices, then export plus a "set as" chooser,
	  * then a fallback screen or a direct stream when no app handles the chooser.
	  */
	 private void setWallpaper(int index) {
         if (!wallpaperEnabled) {
            return;
           }
         
         // on old devices without the fallback, set the wallpaper straight from the asset
         if(Build.VERSION.SDK_INT < 9 && !WallpaperFallback.supportsChooser()) { 

            	 String path = getPhotoPath(index);
            	 if (path != "") {
                   
                   try {
                     // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                     // follows produces the success toast.
                     wallpaperPending = true;
                     InputStream is = getResources().getAssets().open(path);
                     WallpaperManager manager = WallpaperManager.getInstance(this);
                          manager.setStream(is);
                          is.close();
                   } catch (IOException e) {
                     
                	   wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                   }
                 }
             
         } else {
        
        	 if (!wallpaperEnabled) {
        		 return;
        	 }
        	 
        	 String path = getPhotoPath(index);
        	 if (path != "") {
               
        		 // we need to export the photo before attempting to use it as a wallpaper
                 Uri imageUri = exportPhoto(index, wallpaperEnabled);
                 // exportPhoto returns null when the path is blank, the target cannot be built or
                 // the copy fails.
                 if (imageUri == null) {
                	 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                	 return;
                 }
                 
                 File file = new File(imageUri.getPath());
                 String realPath = file.getAbsolutePath();
                    
                 Uri mediaUri = null;
                 String[] projection = new String[] {MediaStore.Images.ImageColumns._ID};
                 
                 // Looks for an existing MediaStore row for this file so its id can be reused; if
                 // none is found and the file exists, a new row is inserted.
                 Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{realPath}, null);
                 
                 if (cursor != null && cursor.moveToFirst()) {
                         
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                         
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // A row with id 42 gives the external images Uri with "/42" appended.
                    mediaUri = Uri.withAppendedPath(baseUri, "" + imageId);
              
                 } else if (file.exists()) {
                  ContentValues values = new ContentValues();

                  values.put(MediaStore.Images.Media.DATA, realPath);
                  mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                 }
                 if (cursor != null) {
                	 cursor.close();
                 }

                 if (mediaUri != null) {
                 
                    // ACTION_ATTACH_DATA lets the user choose an app, such as a wallpaper picker,
                    // to use the image; the flags grant that app access to the content Uri.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Needed because the chooser may be started into a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                      startActivity(chooser);
                      
                    } catch (ActivityNotFoundException ex) {
                     // failed to set wallpaper so attempt fallback
                     
                     if(WallpaperFallback.isAvailable()) {
                    	 
                      // Used when no activity can handle the chooser; otherwise the asset is
                      // streamed directly into WallpaperManager.
                      WallpaperFallback.launch(this);
                     
                     } else {
                      try {
                         if (path != "") {
                           try {
                             // Same direct stream as the old-device branch, with the same pending
                             // flag for the success toast.
                             wallpaperPending = true;
                             InputStream is = getResources().getAssets().open(path);
                             WallpaperManager manager = WallpaperManager.getInstance(this);
                             manager.setStream(is);
                             is.close();
                           } catch (IOException e) {
                              wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                         }
                       } catch (NullPointerException e) {
                    	   
                     }
                  }
                 }
                }
               }
         
              }  
	 }

	 /**
	  * Exports the photo of the specified index to the external storage.
	  * @param index
	  */
	 private Uri exportPhoto(int index, boolean forWallpaper) {
     
	 	String path = getPhotoPath(index);
	 	Uri result = null;
	 	
	 	if (path != "") {
       
	 		Uri imageUri = Uri.parse(path);
	 		if (imageUri != null) {
        
	 			String fileName = imageUri.getLastPathSegment();
	 			// Takes the extension from the last dot, e.g. "sea.jpg" gives ".jpg"; for
	 			// wallpapers the base name becomes "wallpaper", so the copy is named
	 			// wallpaper.jpg, wallpaper1.jpg and so on.
	 			String extension = fileName.substring(fileName.lastIndexOf("."));
        	
	 			if(forWallpaper) {
	 				if(fileName == null || "".equals(fileName)) {
	 					fileName = "wallpaper";
	 					extension = ".jpg";
	 				} else {            	
	 					extension = fileName.substring(fileName.lastIndexOf("."));
	 					fileName = "wallpaper";
	 				}
	 			} else {
	 				if (fileName == null || "".equals(fileName)) {
	 					fileName = "image";
	 					extension = ".jpg";
	 				}
	 			}

	 			File targetDirectory = null;
        	
	 			// API 8 and later use the platform's public Pictures directory; older versions
	 			// build the same path by hand.
	 			if(Build.VERSION.SDK_INT >= 8)
	 				targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
	 			else
	 				targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nature Wallpaper");
        	
	 			// The result of mkdirs is not checked; if the directory cannot be made, opening
	 			// the target file in copyAsset throws and the export returns null.
	 			if (!targetDirectory.exists()) {
	 				targetDirectory.mkdirs();
	 			}

	 			String targetDirPath = targetDirectory.getAbsolutePath();
	 			if (targetDirPath != null) {
	 				targetDirPath = uniqueFilePath(targetDirPath, fileName, extension);
   
	 				// we will need both the Uri and the File
	 				Uri uri = null;
	 				File target = null;
              
	 				if(targetDirPath != null) {
	 					uri = Uri.parse(targetDirPath);
	 					if(uri != null) {
	 						target = new File(uri.getPath());
	 					}
	 				}

	 				if (target != null) {
	 					try {
	 						// AssetManager.openFd works only for assets stored uncompressed in the
	 						// package; for others it throws FileNotFoundException, which this
	 						// catch turns into a null result.
	 						copyAsset(getResources().getAssets().openFd(path), target);
                        
	 						// Asks the media scanner to index the new file so gallery apps can see
	 						// it.
	 						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
	 						sendBroadcast(intent);
	 					}
	 					catch (IOException e) {
	 						e.printStackTrace();
	 						uri = null;
	 					}

	 				}

	 				// Null when the copy threw, so no missing or partly written file is used.
	 				result = uri;
	 			}

	 		}

	 	}

	 	return result;
	 }

  /**
   * Names are tried in the order fileName + extension, then fileName + 1 + extension, and so on,
   * until no file with that name exists.
   */
  private static String uniqueFilePath(String targetDirPath, String fileName, String extension) {

  	int i = 0;

  	String candidate = fileName + extension;

  	File file = new File(targetDirPath, candidate);

  	while(file.exists()) {
  		i++;
  		candidate = fileName + i + extension;
  		file = new File(targetDirPath, candidate);
  	}

  	return "file://" + targetDirPath + File.separator + candidate;
  }

  /**
   * Copies the asset in 8 KB chunks; any read, write or close error is printed and rethrown so
   * exportPhoto can drop the Uri.
   */
  private static void copyAsset(AssetFileDescriptor source, File target) throws IOException {

  	InputStream i = null;
  	OutputStream o = null;

  	try {

  		byte[] buffer = new byte[8192];

  		i = new BufferedInputStream(source.createInputStream());
  		o = new BufferedOutputStream(new FileOutputStream(target));
        
  		int length;
  		while((length = i.read(buffer)) != -1) {
  			o.write(buffer, 0, length);
  		}

  	} catch(IOException e) {
  		e.printStackTrace();
  		// Rethrown after printing so the caller still sees the failure.
  		throw e;
  	} finally {

  		try {

  			if(i != null) {
  				i.close();
  			}
  			if(o != null) {
  				o.close();
  			}
        	
  		} catch(IOException e) {
  			e.printStackTrace();
  			throw e;
  		}
  	}
  }

  /**
   * Custom broadcast receiver to listen to the event when the wallpaper has been changed.
   *
   */
  private final class WallpaperReceiver extends BroadcastReceiver {
   public WallpaperReceiver() {}

   @Override
   public final void onReceive(Context context, Intent intent) {

    // Changes made elsewhere arrive with the flag down and are ignored; the flag is lowered so one
    // set gives one toast.
    if(wallpaperPending) {
       Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
       wallpaperPending = false;
      }
   }

  }

  /**
   * The detail activity is loaded by name and gets the tapped position in "index_position";
   * CLEAR_TOP reuses an existing instance on the back stack. If the class cannot be found, the tap
   * does nothing.
   */
  @Override
  public final void onPhotoClick(int position) {

	  try {

		  Class<?> cls = Class.forName("com.mivorio.dev672710.app677862.Gallery125816_Content");
		  Intent intent = new Intent(Gallery125816.this, cls);
		  
		  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  intent.putExtra("index_position", position);

		  ActivityLauncher.launch(Gallery125816.this, intent);

	  }
	  catch (ClassNotFoundException ex) {
		  return;
	  }
  }

  public static final class PhotoAdapter extends RecyclerView.Adapter {

	  private ImageCache imageLoader = null;

	  private final LayoutInflater inflater;
	  Resources resources;
	  /**
	   * Thumbnail names come from this array, and its length is the item count.
	   */
	  int photoArrayResId = R.array.Gallery125816_photo_index_files;
	  String[] photoPaths;
	  private PhotoClickListener clickListener;
	  private int thumbSize;

	  public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {

		  inflater = LayoutInflater.from(context);
		  imageLoader = ImageCache.getInstance(context);
		  resources = context.getResources();
		  // Read once in the constructor, so the list of items is fixed for the adapter's life.
		  photoPaths = resources.getStringArray(photoArrayResId);
		  this.thumbSize = thumbSize;
		  this.clickListener = clickListener;
	  }

	  @Override
	  public final int getItemCount() {
		  return photoPaths.length;
	  }

	  @Override
	  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		  View v = LayoutInflater.from(parent.getContext())
				  .inflate(R.layout.index_grid_entry, parent, false);

		  // Each holder receives the same thumbSize and listener, so all cells are equal squares.
		  return new ThumbnailHolder(v, thumbSize, clickListener);
	  }

	  @Override
	  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		  ThumbnailHolder holder = (ThumbnailHolder)viewHolder;

		  if((holder != null) && (holder.thumbnail != null)) {

			  // Uses the same asset folder prefix as getPhotoPath.
			  String thumbPath = "Gallery125816/gallery_677862_672710_125816/" + photoPaths[position];
			  ThumbnailLoadCallback callback = new ThumbnailLoadCallback(holder.thumbnail, thumbPath);
              
			  // The tag marks the view as waiting for this path and is cleared when loadBitmap
			  // returns a cached bitmap at once; otherwise the callback gets the view and the path
			  // for the later load.
			  holder.thumbnail.setTag(thumbPath);
			  
			  BitmapDrawable bitmap = imageLoader.loadBitmap(thumbPath, callback);
			  if(bitmap != null) {
				  holder.thumbnail.setImageDrawable(bitmap);
				  holder.thumbnail.setTag(null);
			  }
		  }     
	  }

	  public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

		  ImageView thumbnail = null;
		  private PhotoClickListener clickListener;

		  public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener clickListener) {
			  super(itemView);

			  this.clickListener = clickListener;
			  itemView.setOnClickListener(this);
			  
			  // The long-press menu is attached only when at least one of its actions is enabled.
			  if(wallpaperEnabled || shareEnabled) {
				  itemView.setOnCreateContextMenuListener(this);
			  }
			  
			  thumbnail = itemView.findViewById(R.id.thumbnail);

			  if(thumbnail != null) {
				  thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				  
			  }
		  }

		  @Override
		  public final void onClick(View v) {

			  if(clickListener != null) {
				  // getAdapterPosition returns -1 while the holder has no position, and that value
				  // is passed on unchanged.
				  int position = getAdapterPosition();
				  clickListener.onPhotoClick(position);
			  }
		  }
			      
		   @Override
		   public final void onCreateContextMenu(ContextMenu menu, View v,
		     ContextMenu.ContextMenuInfo menuInfo) {		   
			   
			   // The position becomes the menu item id and can be -1, which onContextItemSelected
			   // ignores.
			   int index = getAdapterPosition();

		    menu.setHeaderTitle(R.string.photo_context_menu_title);

		    if (wallpaperEnabled) {
		     // Group 1 and group 3 must match the cases in onContextItemSelected.
		     menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
		    }

		    if (shareEnabled) {
		     menu.add(3, index, 0, R.string.photo_context_menu_share);
		    }
		   }

	  }
  }
}
