package com.fenvifen.formula;

import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;
import com.fenvifen.util.FormPoster;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * This formula fetches content from websites. Extended classes could
 * be created to format the data in different ways.
 * 
 */
public class ContentFetcher
{
	protected String[][] requestHeaders = { };
	protected String lastInvestmentName = "";
	protected String baseUrl = "";
	protected String searchText = "";
	protected String content = "";


	/**
	 * Refresh data from the source web site
	 * 
	 * @return Boolean to indicate if function was successful
	 */
	public boolean refresh()
	{
		String url = SessionState.getPilot().getSearchAddress();
		String searchCriteria = SessionState.getPilot().getSearchWords();
		
		if (url.length() > 0)
		{
			if (!url.startsWith("http") && !url.startsWith("ftp")
					&& !url.startsWith("file"))
			{
				url = "http://" + url;
			}
		}

		// The page is fetched only when the investment name, address or search words differ from
		// the previous call. Otherwise the current images and counts are kept.
		if (lastInvestmentName.equals(SessionState.getInvestmentName()) 
				&& url.equals(baseUrl) && searchCriteria.equals(searchText))
		{
			// Nothing has changed so just return
			return (true);
		}

		// These fields are stored before the fetch. A fetch that fails is not retried until one of
		// the three inputs changes.
		lastInvestmentName = SessionState.getInvestmentName();
		baseUrl = url;
		searchText = searchCriteria;

		// Update the global state model for external objects to reference
		SessionState.setLocation(baseUrl);
		SessionState.setSearchCriteria(searchText);
		// The count is reset before fetching, so a failed or empty fetch leaves it at zero.
		SessionState.setTimesFound(0);

		// Go fetch content from the web
		try
		{
			FormPoster cgi = new FormPoster(baseUrl, requestHeaders);
			cgi.send();

			content = cgi.getResponse();
		}
		catch(Exception ex)
		{
			// Clear content and images
			content = "";
			// After a failure the content is empty, so nothing is extracted below and the
			// thumbnail list ends up empty.
			SessionState.setImageList(new HashMap());

			if (SessionState.isDebugMode())
			{
				System.out.println("Call to " + url + " timed out");
				AppLog.log("Call to " + url + " timed out\n", false, true,
						false);
			}
		}
		
		// Make the page content available to the model for inspection
		// and retrieval
		SessionState.setContent(content);

		// Declare array lists
		ArrayList contentList = new ArrayList();
		ArrayList linkList = new ArrayList();
		ArrayList imageList = new ArrayList();

		if (content.length() > 0)
		{
			// Looks for data
			contentList = extractContent(content);
			linkList = extractLinks(content);

			// Looks for images
			imageList = extractImages(linkList);

			// Look for search criteria match
			SessionState.setTimesFound(countMatches(contentList));
		}

		// Retrieve images from source
		HashMap images = new HashMap();
		Image image = null;
		URL imageUrl = null;

		// Load and track images
		MediaTracker tracker = new MediaTracker(SessionState.getContainer());

		// At most thumbnailColumns images are used, taken in link order. An image already in the
		// session list, keyed by URL, is reused instead of being created again.
		for (int i = 0; (i < imageList.size()) && (i < SessionState.thumbnailColumns); i++)
		{
			if (!SessionState.getImageList().containsKey(imageList.get(i)))
			{
				imageUrl = null;
				image = null;

				// Load new image
				try
				{
					imageUrl = new URL((String) imageList.get(i));
				}
				catch (MalformedURLException urlEx)
				{
					if (SessionState.isDebugMode())
					{
						urlEx.printStackTrace();
						AppLog.log(urlEx.getMessage() + "\n", false, true,
								false);
					}
				}

				if (imageUrl != null)
				{
					image = Toolkit.getDefaultToolkit().createImage(imageUrl);
				}
			}
			else
			{
				image = (Image) SessionState.getImageList().get(imageList.get(i));
			}

			if (image != null)
			{
				images.put(imageList.get(i), image);
				// Every image shares tracker id 0, so waitForAll blocks until each one has either
				// loaded or failed.
				tracker.addImage(image, 0);

				if (SessionState.isDebugMode())
				{
					System.out.println (imageList.get(i) + " = " +
						images.get(imageList.get(i)));
					AppLog.log(imageList.get(i) + " = " +
						images.get(imageList.get(i)) + "\n",
						false, true, false);
				}
			}
		}

		try
		{
			// An interrupt only ends the wait. Images that have not finished loading are still
			// scaled and stored.
			tracker.waitForAll();
		}
		catch(InterruptedException ex)
		{
			if (SessionState.isDebugMode())
			{
				ex.printStackTrace();
				AppLog.log(ex.getMessage() + "\n", false, true, false);
			}
		}

		// Scale thumbnails
		int width = SessionState.getImageWidth() / SessionState.thumbnailColumns;
		// thumbnailColumns must not be zero. Example: width 600 with 4 columns gives thumbnails
		// 149 wide (one pixel is taken off below), and height 400 / 2.5 gives 160.
		int height = (int)(SessionState.getImageHeight() / 2.5F);
		Image thumbImage = null;

		// Store scaled thumbnail images here
		HashMap thumbImages = new HashMap();

		// Load and track scaled images
		MediaTracker thumbTracker = new MediaTracker
			(SessionState.getContainer());
		// The keys are copied to an array before iterating.
		Object[] keys = images.keySet().toArray();

		for (int i = 0; i < keys.length; i++)
		{
			if (images.get(keys[i]) != null)
			{
				// Scale image
				thumbImage = ((Image) images.get(keys[i])).
					getScaledInstance(width - 1, height, Image.SCALE_FAST);
				thumbImages.put(keys[i], thumbImage);
				thumbTracker.addImage(thumbImage, 0);
			}
		}

		try
		{
			thumbTracker.waitForAll();
		}
		catch(InterruptedException ex)
		{
			if (SessionState.isDebugMode())
			{
				ex.printStackTrace();
				AppLog.log(ex.getMessage() + "\n", false, true, false);
			}
		}

		// Make scaled images available to the model for inspection
		// or retrieval
		SessionState.setImageList(thumbImages);

		// The view is refreshed on the Swing event thread because this method runs on a Timer
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				SessionState.getMainView().refresh();
			}
		});

		// Every path in this method returns true, including a failed fetch.
		return (true);
	}


	/**
	 * Extracts possible meaningful content from the response
	 *
	 * @param responseString Response data for extracting content
	 *
	 * @return Array list containing possible material content
	 */
	protected ArrayList extractContent(String responseString)
	{
		// Data elements
		ArrayList contentList = new ArrayList();

		// Main content
		Pattern mainContentPattern = Pattern.compile
			(SessionState.textBetweenTagsRegex);

		// Instead of looking for tags that probably have meaningful content,
		// this just takes a stab at it by finding long text segments.
		Pattern longTextPattern = Pattern.compile
			(SessionState.sentenceRegex);

		// Both patterns scan the whole response, so the same text can be added once by each
		// pattern.
		Matcher mainContentMatcher = mainContentPattern.matcher(responseString);
		Matcher longTextMatcher = longTextPattern.matcher(responseString);

		// Blank group(1) text is skipped, while long-text matches are always added.
		while (mainContentMatcher.find())
		{
			// Don't record space groups
			if (!mainContentMatcher.group(1).matches(SessionState.blankLineRegex))
			{
				contentList.add(mainContentMatcher.group(1));

				if (SessionState.isDebugMode())
				{
					AppLog.log("# MAJOR_CONTENT_PATTERN\n" +
						mainContentMatcher.group(1) + "\n", false, true, false);
				}
			}
		}

		while (longTextMatcher.find())
		{
			contentList.add(longTextMatcher.group(0));

			if (SessionState.isDebugMode())
			{
				AppLog.log("# MINOR_CONTENT_PATTERN\n" +
					longTextMatcher.group(0) + "\n", false, true, false);
			}
		}

		return contentList;
	}


	/**
	 * Extracts links from the response
	 *
	 * @param responseString Response data to extract URL paths
	 *
	 * @return Array list containing identified URLs
	 */
	protected ArrayList extractLinks(String responseString)
	{
		// Data elements
		HashMap domainFiles = new HashMap();
		HashMap localFiles = new HashMap();
		HashMap allFiles = new HashMap();
		ArrayList linkList = new ArrayList();

		// Linked files
		Pattern linkDomainPattern = Pattern.compile(SessionState.urlRegex);
		Pattern linkFilePattern = Pattern.compile(SessionState.fileLinkRegex);

		Matcher linkDomainMatcher = linkDomainPattern.matcher(responseString);
		Matcher linkFileMatcher = linkFilePattern.matcher(responseString);

		// Check for paths containing the current domain
		String testUrl = baseUrl;

		// Absolute links are added in page order. Repeats and the page's own address are skipped.
		while (linkDomainMatcher.find())
		{
			// Don't add a link that is already recorded or is
			// the source link for the page being processed
			if (!allFiles.containsKey(linkDomainMatcher.group(0)) &&
				!testUrl.equals(linkDomainMatcher.group(0)))
			{
				// Hash to prevent duplication
				allFiles.put(linkDomainMatcher.group(0), "1");

				// Must be last in order
				linkList.add(linkDomainMatcher.group(0));

				if (SessionState.isDebugMode())
				{
					AppLog.log("# LINK_DOMAIN_PATTERN\n" +
						linkDomainMatcher.group(0) + "\n", false, true, false);
				}
			}
		}

		// Check for relative paths
		while (linkFileMatcher.find())
		{
			// Relative paths go into a map to remove duplicates, so the order they are read back
			// in is not the page order.
			domainFiles.put(linkFileMatcher.group(), "1");

			if (SessionState.isDebugMode())
			{
				AppLog.log("# LINK_FILE_PATTERN\n" +
					linkFileMatcher.group() + "\n", false, true, false);
			}
		}

		// The base gets a trailing slash, and a leading slash is removed from each path. For
		// example ".../dir" with "/img/a.png" becomes ".../dir/img/a.png".
		if (!testUrl.endsWith("/"))
		{
			testUrl += "/";
		}

		// Build absolute links from the relative paths found above
		String fileName = "";

		for (Iterator iter = domainFiles.keySet().iterator(); iter.hasNext(); )
		{
			// Each relative link is inserted at index 0, so all of them come before the absolute
			// links.
			fileName = (String) iter.next();

			if (fileName.startsWith("/"))
			{
				// Strip first "/" if it exists to avoid having it twice when
				// appended
				fileName = fileName.replaceFirst("^/", "");
			}

			// Don't add a link that is already recorded or is
			// the source link for the page being processed
			if (!localFiles.containsKey(testUrl + fileName) &&
				!testUrl.equals(testUrl + fileName))
			{
				// Hash to prevent duplication
				localFiles.put(testUrl + fileName, "1");

				// Must be first in order
				linkList.add(0, testUrl + fileName);

				if (SessionState.isDebugMode())
				{
					AppLog.log("# links\n" + testUrl + fileName + "\n", false,
						true, false);
				}
			}
		}

		return linkList;
	}


	/**
	 * Extracts image data from the response
	 *
	 * @param linkList List of all URLs
	 *
	 * @return Array list containing identified image URLs
	 */
	protected ArrayList extractImages(ArrayList linkList)
	{
		// Data elements
		ArrayList imageList = new ArrayList();

		// Linked images
		Pattern linkImagePattern = Pattern.compile
			(SessionState.imageExtensionRegex);

		for (int i = 0; i < linkList.size(); i++)
		{
			Matcher linkFileMatcher = linkImagePattern.matcher((String)
				linkList.get(i));

			// find() accepts a match of the extension pattern anywhere in the URL.
			if (linkFileMatcher.find())
			{
				imageList.add(linkList.get(i));

				if (SessionState.isDebugMode())
				{
					AppLog.log("# images\n" + linkList.get(i) + "\n",
						false, true, false);
				}
			}
		}

		// Remove images from linkList to improve performance when searching
		// the link entries
		for (int i = 0; i < imageList.size(); i++)
		{
			// The caller's list is changed in place: the first equal entry is removed for each
			// image.
			for (int j = 0; j < linkList.size(); j++)
			{
				if (((String) linkList.get(j)).equals(imageList.get(i)))
				{
					linkList.remove(j);
					break;
				}
			}
		}

		return imageList;
	}


	/**
	 * Counts the number search criteria matches found in extracted content 
	 * 
	 * @param contentList List of all possible content data
	 * 
	 * @return Integer value of total instances of all search criteria
	 */
	protected int countMatches(ArrayList contentList)
	{
		// Current count of criteria items found
		int foundCount = 0;

		// Total of criteria items found
		int timesFound = 0;

		String contents = "";

		Pattern searchCriteriaBeginPattern = Pattern.compile
			(SessionState.wordRegex);

		// The words come from the searchText field, so this must run after refresh() has set it.
		Matcher searchCriteriaMatcher = searchCriteriaBeginPattern.matcher
			(searchText);

		Matcher matchMatcher = null;

		// Loop to iterate through content to find matches on entire
		// search criteria
		for (int j = 0; j < contentList.size(); j++)
		{
			foundCount = 0;
			contents = (String) contentList.get(j);
			// The reset makes every content entry scan all of the search words again.
			searchCriteriaMatcher.reset();

			// Loop to iterate through each word in the search criteria
			while (searchCriteriaMatcher.find())
			{
				String word = searchCriteriaMatcher.group(0);
				// Each word must be non-empty, or substring(0, 1) throws. For example, "gold" is
				// also tried as "Gold".
				String capitalisedWord = word.substring(0, 1).toUpperCase() +
					word.substring(1);

				// Search words are matched literally
				Pattern matchPattern = Pattern.compile(SessionState.phrasePrefixRegex +
						Pattern.quote(word) + "|" + Pattern.quote(capitalisedWord) + SessionState.phraseSuffixRegex);
				matchMatcher = matchPattern.matcher(contents);

				while (matchMatcher.find())
				{
					// Groups 2, 3 and 5 are counted separately, so a single find() can add up to
					// three.
					if ((matchMatcher.group(2) != null) &&
							(matchMatcher.group(2).length() > 0))
					{
						// Log match
						if (SessionState.isDebugMode())
						{
							AppLog.log("# searchCriteriaMatcher.group(2)\n" +
								matchMatcher.group(2) + "\n", false, true,
								false);
						}

						foundCount++;
					}

					if ((matchMatcher.group(3) != null) &&
							(matchMatcher.group(3).length() > 0))
					{
						// Log match
						if (SessionState.isDebugMode())
						{
							AppLog.log("# searchCriteriaMatcher.group(3)\n" +
								matchMatcher.group(3) + "\n", false, true,
								false);
						}

						foundCount++;
					}

					if ((matchMatcher.group(5) != null) &&
							(matchMatcher.group(5).length() > 0))
					{
						// Log match
						if (SessionState.isDebugMode())
						{
							AppLog.log("# searchCriteriaMatcher.group(5)\n" +
								matchMatcher.group(5) + "\n", false, true,
								false);
						}

						foundCount++;
					}
				}
			}

			// Keep total count up to date
			timesFound += foundCount;
		}

		return timesFound;
	}

}
