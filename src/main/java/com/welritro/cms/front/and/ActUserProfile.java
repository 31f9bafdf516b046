/*
 * Shows the signed-in user's account screen: the name and picture from VCMSUser, plus a list of
 * options built by parsing VCmsSDK.mAcclist into Item rows that LocalAdapter displays. Tapping a
 * row picks an action from its tag, either opening another activity or a prefilled feedback email.
 * A new picture is chosen with startActivityForResult using request code 1; onActivityResult turns
 * the result into a file path in imgPath, decodes a downsampled bitmap and passes it to
 * mSdk.sendProUpdate. Renaming uses a dialog that reopens itself until the trimmed name has at
 * least four characters, then sends the name and updates VCMSUser.vUserName.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.vuclip.store.R;

import java.util.ArrayList;

public class ActUserProfile extends ActionBarActivity {

	private ListView listvw = null;
	private ImageView uPic = null;
	private TextView uName = null;
	/**
	 * Rows parsed from the account list, in source order; the click listener reads it by position,
	 * which lines up with the adapter's copy because both are filled once in onCreate.
	 */
	ArrayList<Item> mList = new ArrayList<ActUserProfile.Item>();
	LocalAdapter arrayAdapter = null;
	VCmsSDK mSdk = null;
	/**
	 * Holds this activity for use inside anonymous listeners, where this refers to the listener.
	 */
	ActUserProfile mThis = null;
	/**
	 * imgPath holds the file path of the last picked image, written in onActivityResult and read
	 * by decodeSampledBitmapFromFile.
	 */
	String listString="",imgPath="";
	Bitmap pic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup, such as a missing view, is only logged, which leaves the
		// screen partly built.
		try {
			setContentView(R.layout.apti_profile);
			mThis = this;
			mSdk = VCmsSDK.getInstance(getApplicationContext());
			setupActionBar();
			uPic = (ImageView) findViewById(R.id.n_user_propic);
			uName = (TextView) findViewById(R.id.n_user_name);
			uName.setText(VCMSUser.vUserName);
			listvw = (ListView) findViewById(R.id.n_useropt_list);
			
			// An empty image URL shows the bundled placeholder drawable instead of loading a
			// remote picture.
			if (!(VCMSUser.vUserimg.equalsIgnoreCase(""))) {
				VCmsSDK.displayImage_Picaso(VCMSUser.vUserimg, uPic, null);
			}else{ 
				uPic.setImageResource(R.drawable.details_img_comment_user);
			}

			try
			{
				listString= VCmsSDK.mAcclist;
				// Each comma-separated entry is "name|tag|link", so "My Page|mp|a,Downloads|md|b"
				// gives two Items. An entry with fewer than three fields throws into the catch
				// below, which ends parsing and keeps only the earlier entries.
				String[] arr=listString.split(",");
				for (int i = 0; i < arr.length; i++) {
					Item it = new Item();
					// The pipe is escaped because split takes a regular expression.
					String[] fields=arr[i].split("\\|");
					it.name = fields[0].trim();
					it.tag = fields[1].trim();
					it.link = fields[2].trim() ;
					mList.add(it);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			 // LocalAdapter copies mList when it is built, so later changes to mList would not
			 // appear unless a new adapter is set.
			 arrayAdapter = new LocalAdapter(this, mList);
			listvw.setAdapter(arrayAdapter);

			listvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tags are matched ignoring case. A tag that matches no branch makes the tap
					// do nothing.
					String tag = mList.get(position).tag;
					Intent intent;
					if (tag.equalsIgnoreCase("mp")) {
						intent = new Intent(getApplicationContext(), ActMyPage.class);
						// SINGLE_TOP reuses the target activity if it is already on top instead of
						// stacking a duplicate.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);

					} else if (tag.equalsIgnoreCase("ms")) {

					} else if (tag.equalsIgnoreCase("md")) {
						intent = new Intent(getApplicationContext(), ActDownloads.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else if (tag.equalsIgnoreCase("mw")) {
						intent = new Intent(getApplicationContext(), ActWishlist.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);

					} else if (tag.equalsIgnoreCase("mf")) {
						openmail();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void setupActionBar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Account");
		VCmsUtils.setCommonActionBar(this, toolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent;
		// Home closes this screen. The search screen also gets a "Type" extra of "mscreen". True
		// is returned for every item, including unmatched ones, so each selection counts as
		// handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.apti_search_inner:
			intent = new Intent(this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("Type", "mscreen");
			startActivity(intent);
			break;
		case R.id.apti_mypage_inner:
			intent = new Intent(this, ActMyPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.apti_mydwnld_inner:
			intent = new Intent(this, ActMyDownloads.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}

		return true;
	}

	public void openmail() {
		try {
			// Builds a plain-text ACTION_SEND with a fixed recipient and subject. The body starts
			// with blank lines so the user can type above the device details (IMEI, OS release,
			// app version). If no app handles the intent, the exception is only logged.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "support@store.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Feedback Example Store");
			String text = "\n\n\n\n\n\n\n\n\n\n\n"
					+ "IMEI : " + VCmsSDK.GLO_IMEI +"\nAndroid OS version : "+ Build.VERSION.RELEASE+"\nApp Version : "+VCmsConstants.GLO_APP_USER_VERSION;
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			emailIntent.setType("text/plain");
			startActivity(emailIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches changeProfilepic. A cancelled pick or null data is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK && data!=null) {
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };  
				// Reads the MediaStore DATA column to turn the content URI into a file path,
				// because BitmapFactory.decodeFile needs a path.
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);  
				cursor.moveToFirst();  
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);  
				// decodeSampledBitmapFromFile reads the file path from imgPath, so it has to be
				// set before the decode below.
				imgPath = cursor.getString(columnIndex);  
				cursor.close(); 
				// The decoded bitmap is shown and sent with update type 1 and an empty name.
				// Renaming uses type 0.
				pic = decodeSampledBitmapFromFile(100, 100);
				uPic.setImageBitmap(pic);
				mSdk.sendProUpdate(mThis, "", 1, pic);
				Toast.makeText(this, "Image Uploaded Successfully", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Any exception in this block, whether from the query, the decode or the upload,
				// shows this same message.
				Toast.makeText(this, "Image Size is too Big", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, reads only the dimensions and
	 * allocates no pixels. The second decodes at a power-of-two reduction from
	 * calculateInSampleSize, which keeps memory low while staying near the requested size.
	 */
	public Bitmap decodeSampledBitmapFromFile(int reqWidth, int reqHeight) {
	    
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(imgPath,options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(imgPath,options);
	}

	/**
	 * Doubles inSampleSize while both half dimensions divided by it stay above the request. For a
	 * 1600x1200 image and 100x100, the halves are 800 and 600, and the loop goes 1, 2, 4, 8. It
	 * stops at 8 because 800/8 is 100, not above 100, so the decode is 200x150. An image already
	 * within the request gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }

	    return inSampleSize;
	}
	
	public void changeProfilepic(View v) {
		
		// Opens the gallery picker for external images. The result arrives in onActivityResult
		// with code 1, and the View argument is not used.
		Intent i = new Intent(android.content.Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		startActivityForResult(i, 1);
	}

	public void changeName(View v) {

		// Builds a dialog holding a single EditText in a vertical LinearLayout.
		AlertDialog.Builder popDialog = new AlertDialog.Builder(ActUserProfile.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LinearLayout parent = new LinearLayout(ActUserProfile.this);
		parent.setGravity(Gravity.CENTER);
		parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		parent.setOrientation(LinearLayout.VERTICAL);
		final EditText edittxt = new EditText(ActUserProfile.this);
		edittxt.setId(4);
		edittxt.setTextColor(Color.parseColor("#1C1C1C"));
		edittxt.setEms(10);
		edittxt.setLines(2);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		edittxt.setLayoutParams(layoutParams);
		parent.addView(edittxt);
		// Create button
		popDialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String name = edittxt.getText().toString();
				// The trimmed length must be at least 4, so "abc" is rejected and "abcd" accepted.
				// A rejection closes the dialog and calls changeName again for a fresh, empty one,
				// passing null because the View is unused. An accepted name is sent untrimmed.
				if (name.trim().length() < 4) {
					dialog.cancel();
					Toast.makeText(ActUserProfile.this, "please provide more than 4 characters.",Toast.LENGTH_LONG).show();
					changeName(null);
				} else {
					// Sends update type 0 with no bitmap, then updates the shared
					// VCMSUser.vUserName and the on-screen label.
					mSdk.sendProUpdate(mThis, name, 0, null);
					VCMSUser.vUserName = name;
					uName.setText(name);
					dialog.cancel();
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {


			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// Create Title
		popDialog.setTitle("Change Name");
		popDialog.setView(parent);
		popDialog.create();
		popDialog.show();
	}

	/**
	 * One option row: name is displayed, tag decides the click action, and link stores the third
	 * parsed field.
	 */
	public class Item {
		String name = "";
		String tag = "";
		String link = "NA";
	}

	class LocalAdapter extends BaseAdapter {
		private Activity mActivity;
		ArrayList<Item> mList = new ArrayList<ActUserProfile.Item>();
		private LayoutInflater inflater = null;

		public LocalAdapter(Activity activity, ArrayList<Item> list) {
			mActivity = activity;
			// Copies the entries into the adapter's own list, so it does not share the activity's
			// list.
			mList.addAll(list);
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mList.size();
		}

		public Item getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isEmpty() {
			return mList == null || mList.size() <= 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView. Each row shows only the
			// Item's name.
			View vi = inflater.inflate(R.layout.n_simpletxtvw, null);
			TextView tvTitle = (TextView) vi.findViewById(R.id.n_mypage_items); // title
			tvTitle.setText(mList.get(position).name);
			return vi;
		}
	}
}
