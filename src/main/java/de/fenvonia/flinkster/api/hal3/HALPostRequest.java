/*
 * Builds an OkHttp POST for a HAL3 request object. The body is JSON that the request object writes
 * itself through a Jackson generator. The URL switches between a demo address and a live address
 * according to AppMode. The constructor hands the request object to AsyncRequest and then injects
 * appMode, which getBaseURL reads, so getRequest works only on a fully constructed instance.
 */
package de.fenvonia.flinkster.api.hal3;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.R;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;

import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;

import okio.BufferedSink;

public class HALPostRequest extends AsyncRequest {

  @Inject AppMode appMode;

  public HALPostRequest(HAL3RequestObject halRequest) {
    super(halRequest);
    FlinksterAPIApplication.inject(this);
  }

  @Override
  public Request getRequest() {
    return new Request.Builder()
        .url(getBaseURL())
        .header("User-Agent", "flinkster.android/2.1")
        .post(createBody())
        .build();
  }

  private RequestBody createBody() {
    // The body is produced lazily: the JSON is generated only when OkHttp calls writeTo, so the
    // request object is serialized at send time, and again on each call.
    return new RequestBody() {
      @Override
      public MediaType contentType() {
        return MediaType.parse("application/json; charset=utf-8");
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        writeRequest( getHalRequest(), sink );
      }
    };
  }

  private void writeRequest(final HAL3RequestObject request, final BufferedSink outSink) throws IOException {
    OutputStream stream = outSink.outputStream();
    JsonFactory jsonfactory = new JsonFactory();

    JsonGenerator jsonWriter = jsonfactory.createGenerator(stream);
    request.generate( jsonWriter );
    // Flushing pushes the JSON buffered in the generator into the sink's stream. The generator is
    // not closed, and Jackson by default would close the target stream on close.
    jsonWriter.flush();
  }


  @Override
  public String getBaseURL() {
    return FlinksterAPIApplication.instance.getString(appMode.isTestMode() ? R.string.hal_api_3_url_demo : R.string.hal_api_3_url);
  }
}
