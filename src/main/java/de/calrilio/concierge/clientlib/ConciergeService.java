/*
 * Runs queued HTTP requests against a backend on the IntentService worker thread and reports each
 * outcome through a ResultReceiver carried in the intent. onHandleIntent loads configuration once,
 * checks for a network, and prefixes the relative MESSAGE_URL with the configured base URL. It
 * then uses HttpsURLConnection above API level 10 and the Apache DefaultHttpClient otherwise. Both
 * paths add device and application headers and credentials taken from the stored current user, the
 * caller's USER/USERSECRET, or the privileged account. Successful replies carry RESULT_RAW,
 * REQUEST_ID, STATUS_CODE and, when a Location header exists, RESULT_ID; errors use result code -2
 * with the exception under RESULT_ERROR.
 */
package de.calrilio.concierge.clientlib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ConciergeService extends IntentService {
	
	/**
	 * A non-null deviceInfo marks that setupInfos has run for this instance; the static values it
	 * loads are shared by every instance.
	 */
	private String deviceInfo;
	private String android_id;
	private static String priviledgedUserName;
	private static String priviledgedUserPass;
	private static String baseUrl;
	private static String applicationId;
  
	public ConciergeService() {
	    super("ConciergeService");
	}
	  
	
	/**
	 * Returns true whenever an active NetworkInfo exists; its connected state is not examined.
	 */
	private boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		if (activeNetwork != null) { 
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Used for a 503 reply and for an Apache request that produced no response; it sends a new
	 * ConnectException, the same shape as the offline case in onHandleIntent.
	 */
	private void sendErrorResult(ResultReceiver receiver) {
        sendErrorResult(receiver, new ConnectException());
    }
	
	/**
	 * receiver must be non-null; -2 is the result code that every error path in this class sends.
	 */
	private void sendErrorResult(ResultReceiver receiver, Exception ex) {
		ex.printStackTrace();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESULT_ERROR", ex);
		receiver.send(-2, bundle);
	}
	
	private void setRequestProperty(HttpURLConnection conn, String prop, String value) {
	  conn.setRequestProperty(prop, value);
	  ConciergeDataManager.logD("http client", "prop "+prop+" value "+value);
	}
	
	/**
	 * The URL must use https, otherwise the cast to HttpsURLConnection throws ClassCastException.
	 * Credentials are chosen in this order: a null user selects the privileged account; otherwise
	 * a stored current user wins, sending its custom auth key and secret instead of the passed
	 * ones; only without a stored user are user and secret sent. Returns null if setRequestMethod
	 * rejects the method name.
	 */
	private HttpURLConnection setupURLConnection(URL url, String requestMethod, String user, String secret) throws IOException {

		setupGlobalParameters();
		// Must run before openConnection, because the default socket factory applies only to
		// connections created afterwards, and it replaces that default for the whole process.
		setupSSL();

		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

		setRequestProperty(conn, "X-Reception-Did", android_id);
		setRequestProperty(conn, "X-Reception-Aid", applicationId);
		setRequestProperty(conn,"X-Reception-Dos", deviceInfo);

		if (user==null) {
			ConciergeDataManager.logD("http client", "priv user");
			setupBasicAuth(conn, priviledgedUserName, priviledgedUserPass);
		} else {
			if (this.currentUser()==null) {
				ConciergeDataManager.logD("http client", "user: "+user);
				setupBasicAuth(conn, user, secret);
			} else {
				ConciergeDataManager.logD("http client", "user: "+currentUser().authKey(User.AuthType.custom));
		        setupBasicAuth(conn, currentUser().authKey(User.AuthType.custom), currentUser().getSecret());
			}
		}
		
		conn.setUseCaches(false);
		// Only POST enables the output stream; since executeRequest writes a body whenever data is
		// non-null, callers must pass null data for any other method.
		if (requestMethod.equalsIgnoreCase("POST")) {
			conn.setDoOutput(true);
		} else {
			conn.setDoOutput(false);
		}
		conn.setDoInput(true);
		setRequestProperty(conn, "Content-Type", "application/json; charset=utf-8");
		setRequestProperty(conn, "Accept", "application/json");

		// Timeouts are 10 s to connect and 30 s to read; a timeout that escapes executeRequest is
		// reported through sendErrorResult by executeConnectionRequest.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);

		try {

			conn.setRequestMethod(requestMethod);
		} catch (Exception e) {
			e.printStackTrace();
			conn = null;
		}
		
		return conn;
	}
	
	
	/**
	 * The comparison is case-sensitive: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
	 * and model "X1" gives "Acme-X1".
	 */
	private String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  if (model.startsWith(manufacturer)) {
	    return model;
	  } else {
	    return manufacturer + "-" + model;  
	  }
	}
	
	/**
	 * Example of the resulting string: OS "4.4", device "Acme-X1", app name "Demo" and version
	 * "1.2" give "2google android(4.4) Acme-X1() Demo(1.2)". If the package lookup fails, the
	 * version part stays empty.
	 */
	private void setupInfos() {
		if (deviceInfo==null) {
			baseUrl = getBaseContext().getString(R.string.concierge_url);
			applicationId = getBaseContext().getString(R.string.concierge_app_id);  
			priviledgedUserName = getBaseContext().getString(R.string.concierge_p_user); 
			priviledgedUserPass = getBaseContext().getString(R.string.concierge_p_pass); 
			android_id =  Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			String di = "2google android(%s) %s() %s(%s)";
		    String osversion = Build.VERSION.RELEASE; // e.g. "1.6"
		    // Spaces are replaced so that the device name stays a single token inside the
		    // space-separated header value.
		    String deviceType = getDeviceName().replace(" ", "-");
		    String appVersion = "";
	        try {
				PackageInfo pInfo = getBaseContext().getPackageManager().getPackageInfo(getPackageName(), 0);
		        appVersion = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        deviceInfo = String.format(di, osversion, deviceType, getString(R.string.app_name), appVersion);
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		setupInfos();
		
		// The caller must supply RESULT_RECEIVER, because every outcome, including the offline
		// case below, is sent to it.
		final ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		
		if (!isNetworkAvailable(this.getBaseContext())) {
			Bundle bundle = new Bundle();
	        ConnectException e = new ConnectException();
	        bundle.putSerializable("RESULT_ERROR", e);
			ConciergeDataManager.logD("cnc", "no network connection");

			receiver.send(-2, bundle);
			return;
		}
		
		// Defaults to -1 when absent and is echoed back unchanged so the caller can match replies
		// to requests.
		long rid = intent.getLongExtra("REQUEST_ID", -1);
		
		String requestMethod = intent.getStringExtra("METHOD");
		String user = intent.getStringExtra("USER");
		String secret = intent.getStringExtra("USERSECRET");
		String url = intent.getStringExtra("MESSAGE_URL");
		String data = intent.getStringExtra("REQUEST");
		url = baseUrl+url;
		
		ConciergeDataManager.logD("cnc", requestMethod+" @ url "+url);
		// API levels 11 and above use HttpsURLConnection; level 10 and below use the Apache
		// client.
		if (Build.VERSION.SDK_INT>10) {
			executeConnectionRequest(url, requestMethod, user, secret, rid, data, receiver);
		} else {
			executeClientRequest(url, requestMethod, user, secret, rid, data, receiver);
		}
	}
		
	private void executeConnectionRequest(String url, String requestMethod, 
			String user, String secret, long rid, String data, 
			final ResultReceiver receiver) {
			
		try {
			
			// A malformed URL, a non-https cast failure or a null connection all end in the catch
			// below and reach the receiver as code -2.
			URL u = new URL(url);
			HttpURLConnection conn = setupURLConnection(u, requestMethod, user, secret);
			
			executeRequest(conn, rid, data, receiver);
			
		} catch (Exception e) {
			e.printStackTrace();
			sendErrorResult(receiver, e);
		}
		
	}
	
	
	
	/**
	 * Content-Length has to be set before connect, while the body can only be written after it.
	 */
	private void executeRequest(HttpURLConnection conn, long rid, 
			String data, final ResultReceiver receiver) throws IOException {
		
		Bundle bundle = new Bundle();

		byte[] byteData = null;
		if (data != null) {
			// The length counts UTF-8 bytes, not characters: "ä" is one character but two bytes.
			byteData = data.getBytes("UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(byteData.length));
		}

		ConciergeDataManager.logD("cnc", conn.getRequestMethod()+" @ url "+conn.getURL());      
		conn.connect();  
		ConciergeDataManager.logD("cnc", "connected @ url "+conn.getURL());      

		if (data != null) {
			ConciergeDataManager.logD("cnc", "data length "+String.valueOf(byteData.length));
			DataOutputStream wr = new DataOutputStream (conn.getOutputStream());
			wr.write(byteData);
			wr.flush();
			wr.close();
		}

		int statusCode;
		// Each catch calls getResponseCode once more; if that call fails too, its IOException
		// propagates to executeConnectionRequest.
		try {
			statusCode = conn.getResponseCode();
			ConciergeDataManager.logD("cnc", "1 got response code "+statusCode);
		} catch (FileNotFoundException ex) {
			ConciergeDataManager.logD("cnc", "file not found on response code");
			ex.printStackTrace();
			statusCode = conn.getResponseCode();
			ConciergeDataManager.logD("cnc", "2 got response code "+statusCode);
		} catch (Exception ex) {
			ex.printStackTrace();
			statusCode = conn.getResponseCode();
			ConciergeDataManager.logD("cnc", "3 got response code "+statusCode);
		}

		// -1 means the reply could not be read as valid HTTP.
		if (statusCode == -1) {
			ConciergeDataManager.logD("cnc", "connection failed");
			conn.disconnect();
			throw new IOException("Connection failed");
		}

		InputStream is = null;
		// A 503 sends a generic error with no body; 500 and 400 read the body from the error
		// stream; any other status is read only for GET, so for example a POST answered with 201
		// sends a null RESULT_RAW but can still carry RESULT_ID.
		if (statusCode == 503) {
			ConciergeDataManager.logD("cnc", "503");
			
			this.sendErrorResult(receiver);
			conn.disconnect();
			return;
			
		} else if (statusCode==500) {
			ConciergeDataManager.logD("cnc", "500");
			is = conn.getErrorStream();
		} else if (statusCode==400) {
			ConciergeDataManager.logD("cnc", "400");
			is = conn.getErrorStream();
		} else 
		if (conn.getRequestMethod().equalsIgnoreCase("GET")) {
			try {
				is = conn.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String responseBody = null;
		// The body is read in 256-byte chunks and decoded with the platform default charset.
		if (is!=null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] buf = new byte[256];

			int rd;

			while ((rd = is.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, rd);
			}

			bos.flush();
			buf = bos.toByteArray();
			responseBody = new String(buf);
			if (responseBody.length()==0) {
				ConciergeDataManager.logD("cnc", "zero length response");
			} else {
				ConciergeDataManager.logD("cnc", "http response "+responseBody);
			}
			is.close();
		}
		
		// The last path segment of a Location header becomes RESULT_ID in the same bundle.
		String conciergeId = conn.getHeaderField("Location");
		if (conciergeId!=null) {
			this.extractConciergeId(bundle, conciergeId);
		}
		

		conn.disconnect();

		bundle.putString("RESULT_RAW", responseBody);
		bundle.putLong("REQUEST_ID", rid);
		// The status is stored as a long in the bundle and also passed as the int result code.
		bundle.putLong("STATUS_CODE", statusCode);

		if (statusCode!=500) { 
			receiver.send(statusCode, bundle);
		} else {
			receiver.send(statusCode, bundle);
		}
	}

	
	/**
	 * The pair "user:password" is encoded as ISO-8859-1 and then Base64 without line breaks, e.g.
	 * "a:b" becomes "YTpi"; characters outside Latin-1 are replaced during encoding.
	 */
	private void setupBasicAuth(HttpsURLConnection connection, String user, String password) {
		ConciergeDataManager.logD("cnc","user "+user);
		String s = user+":"+password;
		
		try {
			byte[] b = Base64.encode(s.getBytes("iso-8859-1"), Base64.NO_WRAP);
			String encoded = new String(b);
			connection.setRequestProperty("Authorization", "Basic "
					+ encoded);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 
	}
	
	
	
	private void setupGlobalParameters() {
		HttpParams http_params = new BasicHttpParams();

		HttpProtocolParams.setVersion(http_params,
				HttpVersion.HTTP_1_1);

		HttpProtocolParams.setContentCharset(http_params, "UTF-8");
		
	}
	
	private void setupSSL() {
		
		// prepare ssl connection with the default trust managers
	    SSLContext sslContext = null;
		try {
			// If getInstance or init throws, sslContext stays null and the call below throws
			// NullPointerException, which reaches the receiver as an error.
			sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, null, new java.security.SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());        
	      
	}
	
	/**
	 * Credentials are registered for the URL's authority on port 443 with realm "concierge", so
	 * they are sent only in reply to a matching challenge; the fixed host is used only when the
	 * URL cannot be parsed.
	 */
	private void executeClientRequest(String url, String requestMethod, String user, String secret, long rid, String data, ResultReceiver receiver) {
        DefaultHttpClient httpClient = getHttpClient();
        
        String host = "concierge.service.example";
        try {
         host = new URI(url).getAuthority();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	    String realm = "concierge";  
	    
	    // Same order of precedence as in setupURLConnection.
	    if (user==null) {
			ConciergeDataManager.logD("http client", "priv user");
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, 443, realm),
					new UsernamePasswordCredentials(priviledgedUserName, priviledgedUserPass));
		} else {
			if (this.currentUser()==null) {
				ConciergeDataManager.logD("http client", "user: "+user);
				httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, 443, realm),
						new UsernamePasswordCredentials(user, secret));
			} else {
				ConciergeDataManager.logD("http client", "user: "+currentUser().authKey(User.AuthType.custom));
				httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, 443, realm),
						new UsernamePasswordCredentials(currentUser().authKey(User.AuthType.custom), currentUser().getSecret()));
			}
		}
        
        HttpResponse response = null;

        if (requestMethod.equalsIgnoreCase("GET")) {
            HttpGet getRequest = new HttpGet(url);
            getRequest.setHeader("X-Reception-Did", android_id);
            getRequest.setHeader("X-Reception-Aid", applicationId);
            getRequest.setHeader("X-Reception-Dos", deviceInfo);
            getRequest.setHeader("Content-type", "application/json; charset=utf-8");
            getRequest.setHeader("Accept", "application/json");
            try {
                response = httpClient.execute(getRequest);
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            // Every method other than GET is sent as a POST with data as a UTF-8 JSON body.
            HttpPost postRequest;
            try {
                postRequest = new HttpPost(url);
                postRequest.setHeader("X-Reception-Did", android_id);
                postRequest.setHeader("X-Reception-Aid", applicationId);
                postRequest.setHeader("X-Reception-Dos", deviceInfo);
                StringEntity input = new StringEntity(data, "UTF8");
            
                postRequest.setEntity(input);
                postRequest.setHeader("Content-type", "application/json; charset=utf-8");
                postRequest.setHeader("Accept", "application/json");
                response = httpClient.execute(postRequest);

            } catch (IOException e) {
                e.printStackTrace();
            }           
        }
        // A null response means execute threw; the caller receives a ConnectException with code
        // -2.
        if (response == null) {
            sendErrorResult(receiver);
            return;
        }
        Bundle bundle = new Bundle();
        int statusCode = response.getStatusLine().getStatusCode();
        
        Header location = response.getLastHeader("Location");

        if(location!=null)
        {
        	String conciergeId = location.getValue();
            this.extractConciergeId(bundle, conciergeId);
        }
        
        String s = null;        
        HttpEntity ent = response.getEntity();        
        try {
            // Reads the whole entity; if reading fails, RESULT_RAW is null but the status code is
            // still sent.
            s = EntityUtils.toString(ent);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {    
            e.printStackTrace();
        }
        bundle.putString("RESULT_RAW", s);
        bundle.putLong("REQUEST_ID", rid);
        bundle.putLong("STATUS_CODE", statusCode);
        
        if (statusCode!=500) { 
                receiver.send(statusCode, bundle);
        } else {
                receiver.send(statusCode, bundle);
        }
    }

	private void extractConciergeId(Bundle bundle, String location_header) {
		String conciergeId = null;
		if (location_header!=null) {
			ConciergeDataManager.logD("cnc", "concierge id "+location_header);
			int indexOfSlash = location_header.lastIndexOf('/');
			conciergeId = location_header.substring(indexOfSlash+1);
			bundle.putString("RESULT_ID", conciergeId);
		}
	}
     
    /**
     * Registers plain http on port 80 and https on port 443 through MySSLSocketFactory, behind a
     * thread-safe connection manager. If any setup step throws, it falls back to a
     * DefaultHttpClient with default settings. The empty trust store is only passed to the parent
     * constructor, while the overridden createSocket methods use the factory's own SSLContext.
     */
    public DefaultHttpClient getHttpClient() {
        DefaultHttpClient ret = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
 
            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
 
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
 
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
 
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
 
            ret = new DefaultHttpClient(ccm, params);
 
        } catch (Exception e) {
            ret = new DefaultHttpClient();
        }
 
        return ret;
    }
      
       
       
    /**
     * Queries ConciergeDataManager again on each call, so setupURLConnection and
     * executeClientRequest look up the stored user several times per request.
     */
    private User currentUser() {
    	return ConciergeDataManager.EnsureCurrent(this.getBaseContext()).currentUser();
	}



	/**
	 * Inner, non-static class, so it needs an enclosing service instance. SSLContext.getInstance
	 * in the field initializer can throw NoSuchAlgorithmException, which the constructor declares.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
        SSLContext sslContext = SSLContext.getInstance("SSL");
 
        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
 
            // default trust managers
            sslContext.init(null, null, null);
        }
 
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Wraps an already connected socket, limits it to TLSv1 and checks the hostname
            // explicitly; a mismatch throws from verify, and the socket is then not returned.
            SSLSocket newSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            newSocket.setEnabledProtocols(new String[]{"TLSv1"});
            getHostnameVerifier().verify(host, newSocket);
            return newSocket;
        }
 
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

  /**
   * Passes every check to the platform's default X509TrustManager, which is looked up again on
   * each call.
   */
  public class PlatformTrustManager implements X509TrustManager {
      
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // getAcceptedIssuers cannot throw a checked exception, so a failed lookup becomes an
            // empty issuer list.
            return new X509Certificate[0];
        }
    }
      
    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(certs, authType);
    }
      
    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(certs, authType);
    }

    /**
     * Initialising with a null KeyStore selects the platform's default trust store; lookup
     * failures are wrapped as CertificateException so callers see them as trust failures.
     */
    private X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no X509TrustManager available");
    }
      
  }
  
  /**
   * Delegates to whatever default verifier HttpsURLConnection holds at the moment of the call.
   */
  public class PlatformHostnameVerifier implements HostnameVerifier {
	    
	    @Override
	    public boolean verify(String hostname, SSLSession sslSession) {
	      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
	    }
	    
	  }
}
