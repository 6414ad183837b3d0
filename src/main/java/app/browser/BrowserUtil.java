/*
 * Holds shared static state and helpers for the browser screen: label arrays filled once at class
 * load, a settings map where the first write for a key wins, a message helper that moves to the UI
 * thread when it can, and wiring for the home, back and forward buttons of a WebPageActivity. Each
 * label is built by passing it through decodeText here and then through Strings.decodeText, so
 * both must work during static initialisation.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import app.task.ClickAction;
import app.task.DispatchTask;
import app.web.NavigationClickListener;
import app.init.WebPageActivity;
import app.init.Strings;

public abstract class BrowserUtil
{
	/**
	 * Fixed at 18 slots; the static block has to fill every index, because any slot it skips stays
	 * null.
	 */
	public static final String[] menuLabels = new String[18];

	public static final String[] hintLabels;

	/**
	 * Raw map created lazily by putSetting; nothing here synchronises access to it.
	 */
	public static HashMap settings;

	public static int screenWidth;

	/**
	 * Runs once, when the class is first used; an exception from either decoder here makes class
	 * initialisation fail.
	 */
	static
	{
		String fourthHint = Strings.decodeText(decodeText(""));
		String fifthHint = Strings.decodeText(decodeText(""));
		hintLabels = new String[]
		{
			Strings.decodeText(decodeText("")),
			Strings.decodeText(decodeText("")),
			Strings.decodeText(decodeText("")),
			fourthHint,
			fifthHint,
		};
		menuLabels[0] = Strings.decodeText(decodeText(""));
		menuLabels[1] = Strings.decodeText(decodeText(""));
		menuLabels[2] = Strings.decodeText(decodeText(""));
		menuLabels[3] = Strings.decodeText(decodeText(""));
		menuLabels[4] = Strings.decodeText(decodeText(""));
		menuLabels[5] = Strings.decodeText(decodeText(""));
		menuLabels[6] = Strings.decodeText(decodeText(""));
		menuLabels[7] = Strings.decodeText(decodeText(""));
		menuLabels[8] = Strings.decodeText(decodeText(""));
		menuLabels[9] = Strings.decodeText(decodeText(""));
		menuLabels[10] = Strings.decodeText(decodeText(""));
		menuLabels[11] = Strings.decodeText(decodeText(""));
		menuLabels[12] = Strings.decodeText(decodeText(""));
		menuLabels[13] = Strings.decodeText(decodeText(""));
		menuLabels[14] = Strings.decodeText(decodeText(""));
		menuLabels[15] = Strings.decodeText(decodeText(""));
		menuLabels[16] = Strings.decodeText(decodeText(""));
		menuLabels[17] = Strings.decodeText(decodeText(""));
	}

	public static void putSetting(String key, String value)
	{
		if (settings == null)
			settings = new HashMap();

		// An existing key is never overwritten, even by null, so the first call for a key wins.
		if (!settings.containsKey(key))
		{
			if (value == null)
			{
				settings.put(key, value);
			}
			else
			{
				// Keeps only the text between the first and second "=", with quotes and "]"
				// removed: key="abc"] splits into ["key", "\"abc\"]"], so "abc" is stored. Values
				// such as "a=" or "=" split into fewer than two pieces, so nothing is stored.
				if (value.contains("="))
				{
					String[] infos = value.split("=");
					if (infos != null && infos.length >= 2)
					{
						value = infos[1].replace("\"", "").replace("]", "");
						settings.put(key, value);
					}
				}
				else
				{
					settings.put(key, value);
				}
			}
		}
	}

	public static void showMessage(final Context context, final String message)
	{
		// An Activity gets the message through a DispatchTask posted to its UI thread; any other
		// context builds the Toast on the calling thread, which must therefore be able to show
		// one.
		if (context instanceof Activity)
		{
			((Activity) context).runOnUiThread(new DispatchTask(context, message, 13));
		}
		else
		{
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	public static void bindControls(Context context, final String url)
	{
		// Throws ClassCastException unless the context is a WebPageActivity.
		WebPageActivity activity = (WebPageActivity) context;
		activity.footerView.setVisibility(View.VISIBLE);
		activity.homeButton.setOnClickListener(new ClickAction(activity, url, 2));
		// The listener is set first, so this click runs the home action for url at once.
		activity.homeButton.performClick();
		activity.backButton.setOnClickListener(new NavigationClickListener(activity, 1));
		activity.forwardButton.setOnClickListener(new NavigationClickListener(activity, 2));
	}

	public static void ignore(String first, String second)
	{
	}

	public static String emptyText()
	{
		return "";
	}

	public static String decodeText(String label)
	{
		String text;
		try
		{
			// Any exception, such as invalid Base64 or fewer than two split pieces, goes to the
			// catch and returns the label unchanged.
			byte[] decode = Base64.decode(label, Base64.DEFAULT);
			String returnText = new String(decode);
			String[] parts = returnText.split("");
			text = parts[1];
		}
		catch (Exception ex)
		{
			// not encoded: use as is
			return label;
		}
		return text.replace("\\'", "'").replace("", "\n").replace("", "");
	}
}
