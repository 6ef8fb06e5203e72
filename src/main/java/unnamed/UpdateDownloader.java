/*
 * Downloads an application update archive into a fixed folder under the system temp directory and
 * reports progress to a listener. downloadUpdate names the target file from the version and
 * deletes older archives. It then either fetches directly or, in the credential branch, prompts
 * for client ID and invoice number, opens a session cookie, authenticates by POST and fetches with
 * that cookie. fetchUpdate checks content type and length, skips the transfer when a same-size
 * file exists, and fails if the byte count differs from the announced one. State lives in static
 * fields, so calls must not overlap.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lightysoft.logmx.util.CommonUtils;
import com.lightysoft.logmx.util.FileHelper;
import com.lightysoft.logmx.util.log.AppLogger;

public final class UpdateDownloader {
	/**
	 * Set by downloadUpdate and read by the private methods and getDownloadFile. It is null before
	 * the first call.
	 */
	private static File downloadFile = null;
	private static ProgressListener progressListener = null;
	private static final AppLogger logger = AppLogger.getLogger("UpdatesDownloader");
	public static void downloadUpdate(String downloadedVersion, ProgressListener progressListener) throws Exception {
		UpdateDownloader.progressListener = progressListener;
		File updatePath = new File(System.getProperty("java.io.tmpdir"), "LogMX_update");
		Files.createDirectories(updatePath.toPath());
		// The version is part of the name, so an archive for the same version is reused and
		// excluded from deletion below.
		String fileName = "LogMX_update_" + downloadedVersion + '.' + "tgz";
		UpdateDownloader.downloadFile = new File(updatePath, fileName);
		UpdateDownloader.deletePreviousDownloads(updatePath, fileName);
		// The two literals differ, so this is false and the direct fetch branch runs.
		boolean proEdition = "Free Evaluation Version".equals("Professional Version");
		if (proEdition) {
			String urlString = String.format("http://www.updates.example/download_file.php?id=%d&from=app", 5);
			ClientCredentialsPrompt enterDialog = new ClientCredentialsPrompt(progressListener);
			if (enterDialog.prompt()) {
				UpdateDownloader.requestDownloadSession(urlString, enterDialog.getClientId(), enterDialog.getInvoiceNumber());
			} else {
				throw new UpdateNotAvailableException();
			}
		} else {
			String urlString = String.format("http://www.updates.example/download_file.php?id=%d&from=app", 4);
			UpdateDownloader.fetchUpdate(urlString, null);
		}
	}
	private static void deletePreviousDownloads(File updatePath, String excludeFileWithName) {
		FilenameFilter logmxUpdateFileFilter = new UpdateFileFilter(excludeFileWithName);
		File[] fileList = updatePath.listFiles(logmxUpdateFileFilter);
		// listFiles returns null when the directory cannot be read, and that case is only logged.
		if (fileList == null) {
			logger.error("Unable to list previous downloads from directory [" + updatePath.getAbsolutePath() + "]");
			return;
		}
		for (File file : fileList) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static BufferedOutputStream openOutputStream() throws Exception{
		BufferedOutputStream bufOut=null;
		try {
			bufOut = new BufferedOutputStream(new FileOutputStream(UpdateDownloader.downloadFile, false));
		} catch (Exception ex) {
			String error="Unable to write to file \""+UpdateDownloader.downloadFile.getAbsolutePath()+"\": "+
					CommonUtils.getErrorMessage(ex);
			throw new Exception(error,ex);
		}
		return bufOut;
	}
	private static void fetchUpdate(String urlString, String sessionId) throws Exception {
		InputStream in = null;
		BufferedOutputStream out=null;
		// Checked before any stream opens. An existing file is kept until the server's length
		// shows whether it is complete.
		boolean downloadFileExists=UpdateDownloader.downloadFile.exists();
		if(!downloadFileExists){
			out =  openOutputStream();
		}
		BufferedInputStream bufIn = null;
		try {
			byte[] buffer = new byte[16384];
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			if (sessionId != null) {
				connection.addRequestProperty("Cookie", sessionId);
			}
			in = connection.getInputStream();	
			Map<String, List<String>> headerFields = connection.getHeaderFields();	
			// Header names are lowercased so lookups ignore case. The status line has a null key
			// and stays null.
			Map<String, List<String>> headerFieldsLowercaseKey =new HashMap<>(headerFields.size());
			for (final Map.Entry<String, List<String>> entry : headerFields.entrySet())	
				headerFieldsLowercaseKey.put((entry.getKey() == null ? null : entry.getKey().toLowerCase()), entry.getValue());
			List<String> contentType = headerFieldsLowercaseKey.get("content-type");
			// A header value must equal application/octet-stream exactly, so a value with extra
			// parameters fails the check.
			if(contentType==null||!(contentType.contains("application/octet-stream"))){
				throw new Exception("Invalid content type: " + contentType);
			}
			List<String> contentLengthList = headerFieldsLowercaseKey.get("content-length");
			if (!(contentLengthList != null && contentLengthList.size() != 0)) {
				throw new Exception("Invalid content-length: " + contentLengthList);
			}
			long contentLength=-1;
			try{
				contentLength=Long.parseLong(contentLengthList.get(0));
			}catch(Exception e){
				throw new Exception("Invalid content-length: " + contentLengthList.get(0));
			}
			// A file of exactly the announced size counts as done and reports 100%. A file of any
			// other size is overwritten from the start.
			if(downloadFileExists){
				//Check if Download has been already performed
				if(contentLength==UpdateDownloader.downloadFile.length()){
					logger.info("Application update already downloaded ("+UpdateDownloader.downloadFile.getAbsolutePath()+")");
					UpdateDownloader.progressListener.setProgress(100);
					return;
				}
				//create new file
				out = UpdateDownloader.openOutputStream();
			}
			logger.info("Downloading application update to [" + UpdateDownloader.downloadFile.getAbsolutePath() + "]...");
			bufIn=new BufferedInputStream(in);
			int readSize=0;
			int totalReadSize=0;
			int iteration=0;
			do {
				readSize = bufIn.read(buffer, 0, buffer.length);
				totalReadSize += (readSize == -1 ? 0 : readSize);
				// Progress is sent on the first read, on every tenth read after it and at end of
				// stream.
				if (iteration++ % 10 == 0 || (readSize == -1)) {
					// 100L keeps the product in long. For example, 16384 bytes of 200000 gives
					// 1638400/200000 = 8 percent.
					UpdateDownloader.progressListener.setProgress((int) ((totalReadSize * 100L) / contentLength));
				}
				if (readSize == -1) {
					break;
				}
				out.write(buffer, 0, readSize);
			} while (true);
			// If the connection closes early, a short file stays behind. The next call sees that
			// its size differs and rewrites it.
			if (totalReadSize != contentLength) {
				throw new Exception("Incomplete download: " + totalReadSize + " of " + contentLength + " bytes");
			}
			logger.info("Application update downloaded to [" + UpdateDownloader.downloadFile.getAbsolutePath() + "]");
		} catch (Exception ex) {
			String error="Unable to download update from ["+urlString+"]: "+CommonUtils.getErrorMessage(ex);
			throw new Exception(error,ex);
		} finally {
			// The streams are closed on every path, including the early return for an already
			// complete file.
			FileHelper.closeQuietly(bufIn);
			FileHelper.closeQuietly(in);
			FileHelper.closeQuietly(out);
		}
	}
	/**
	 * Gets a session cookie with a plain request, authenticates by POST, then fetches the archive
	 * with that cookie.
	 */
	private static void requestDownloadSession(String urlString, String clientID, String invoiceNb) throws Exception {
		URL requestUrl = new URL("http://www.updates.example/update");
		URLConnection conn = requestUrl.openConnection();
		Map<String, List<String>> headerMap = conn.getHeaderFields();
		// Three capitalisations are tried because the keys of this header map keep the server's
		// case.
		List<String> headerField = headerMap.get("Set-Cookie");
		if (headerField == null) {
			headerField = headerMap.get("set-cookie");
		}
		if (headerField == null) {
			headerField = headerMap.get("Set-cookie");
		} 
		if (headerField == null || headerField.isEmpty()) {
			throw new Exception("Unable to start Download session, missing cookie.");
		}
		String newCookie = null;
		Pattern cookiePattern = Pattern.compile("^PHPSESSID=(.*)$");
		for (String cookie : headerField) {
			// Attributes after the first semicolon are dropped, so "PHPSESSID=abc; path=/" becomes
			// "PHPSESSID=abc", which is sent back whole as the Cookie.
			String[] splitted = cookie.split(";\\s*");
			cookie = splitted[0];
			Matcher cookieMatcher = cookiePattern.matcher(cookie);
			if (!cookieMatcher.matches()) continue;
			newCookie = cookie;
			break;
		}

		if (newCookie == null || newCookie.isEmpty()) {
			throw new Exception("Unable to start session, missing session ID in cookie");
		}
		String content = "clientID=" + clientID + "&invoiceNb=" + invoiceNb;
		// Content-Length is the UTF-8 byte count, which exceeds the character count for non-ASCII
		// input.
		byte[] postData = content.getBytes(StandardCharsets.UTF_8);
		int postDataLength = postData.length;
		requestUrl = new URL("http://www.updates.example/update");
		HttpURLConnection urlConnection = (HttpURLConnection)requestUrl.openConnection();
		urlConnection.setDoOutput(true);
		// Redirects are not followed, so the body of a redirect reply is what gets scanned.
		urlConnection.setInstanceFollowRedirects(false);
		urlConnection.setRequestMethod("POST");
		urlConnection.addRequestProperty("Cookie", newCookie);
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		urlConnection.setRequestProperty("charset", "utf-8");
		urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
		urlConnection.setUseCaches(false);
		try (DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream())) {
			wr.write(postData);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
		String line;
		boolean isSuccess = false;
		while((line = reader.readLine()) != null){
			// Success needs the marker on any line of the body. The whole response is read before
			// deciding.
			if(line.contains("Authent:OK")){
				isSuccess=true;
			}
		}
		FileHelper.closeQuietly(reader);
		if(!isSuccess){
			throw new Exception("Invalid Client ID and/or Invoice number");
		}
		UpdateDownloader.fetchUpdate(urlString, newCookie);
		return;
	}
	public static File getDownloadFile() {
		return UpdateDownloader.downloadFile;
	}
}
