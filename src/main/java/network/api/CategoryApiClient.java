/*
 * Fetches background sub-categories and sub-category images from a remote XML API with blocking
 * HTTP GET calls and turns the XML into model lists. Both methods take the same path. They check
 * connectivity through DeviceUtils and run the request on a DefaultHttpClient made for that call.
 * A ResponseHolder keeps the body only on status 200, and XmlParser then turns each matching
 * element into a model object. Failures never reach the caller: they are printed and whatever list
 * was built so far, possibly empty, is returned.
 */
package network.api;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import models.BgCategory;
import models.CategoryImage;
import silent.videobackgroundchanger.com.utils.DeviceUtils;

public class CategoryApiClient {

    /**
     * Returns the images of one sub-category, each built from an Image element's SubCatImage and
     * SubThumbnail children. For catID 7 the query string ends in subcid=7.
     */
    public ArrayList<CategoryImage> fetchSubCategoryImages(final Activity activity, int catID) {
        ArrayList<CategoryImage> arrCat=new ArrayList<CategoryImage>();
        ResponseHolder responseHolder = new ResponseHolder();

        HttpClient httpclient = new DefaultHttpClient();
        // Without a network no request is made and the method returns an empty list after showing
        // the dialog.
        if (DeviceUtils.isNetworkAvailable(activity)) {
        try {


            String url= "http://www.appserver.example/BackgroundChangerapplenew/api/xml_getsubcategoryimages.aspx?subcid="+catID;
            HttpGet httpget = new HttpGet(url);

            // Execute HTTP Get Request
            HttpResponse httpResponse = httpclient.execute(httpget);
            // The holder is reset to have no body. Any path that does not reach a 200 response
            // leaves getBody null, so parsing below is skipped.
            responseHolder.setSuccess(false);
            responseHolder.setError(null);
            responseHolder.setBody(null);
            String responseBody = "";

            responseBody = "" + httpResponse.getStatusLine().getStatusCode();
            HttpEntity resEntity = httpResponse.getEntity();
            if (resEntity != null) {
                String response = EntityUtils.toString(resEntity);
                String logMessage = "Response: "+response;
                // Only status 200 stores the body. Any other status keeps the response text as the
                // error, which nothing here reads back.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseHolder.setSuccess(true);
                    responseHolder.setBody(response);
                } else {
                    responseHolder.setError(response);
                }
            }



        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parsing has its own try, so bad XML or a failing lookup is printed and the list built so
        // far is returned instead of an exception.
        try {
            if(responseHolder.getBody()!=null)
            {
                XmlParser objXml=new XmlParser();
                Document doc=objXml.parse(responseHolder.getBody());

                NodeList node=doc.getElementsByTagName("Image");

                for(int i=0;i<node.getLength();i++)
                {
                    Element e=(Element) node.item(i);
                    CategoryImage objSubImage=new CategoryImage();
                    String imageTag=objXml.getValue(e, "Message");
                    // An element whose Message child contains Error ends the loop, keeping only
                    // the images added before it. If the first element carries the error, the list
                    // stays empty.
                    if(imageTag.contains("Error"))
                        break;

                    objSubImage.setImage(objXml.getValue(e, "SubCatImage"));
                    objSubImage.setThumbnail(objXml.getValue(e, "SubThumbnail"));
                    arrCat.add(objSubImage);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }else
        {
        // The dialog is posted to the UI thread because this method blocks on the network and can
        // be running on a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showNetworkDialog(activity);
            }
        });

        }
        // The client is made for this call alone, so its connections close with it.
        httpclient.getConnectionManager().shutdown();
        // The result is never null. No network, a failed request, a non-200 status and an error
        // message all end in an empty or partial list.
        return arrCat;
    }



    /**
     * Fetches the sub-categories of the fixed category id 1, mapping each SubCategory element's
     * SubcatId, SubCategoryName and DefaultFlag into a BgCategory. The request, status check and
     * failure handling match fetchSubCategoryImages.
     */
    public ArrayList<BgCategory> fetchSubCategories(final Activity activity) {
        ArrayList<BgCategory> arrCat=new ArrayList<BgCategory>();
        ResponseHolder responseHolder = new ResponseHolder();

        HttpClient httpclient = new DefaultHttpClient();
        if (DeviceUtils.isNetworkAvailable(activity)) {
        try {


            String url= "http://www.appserver.example/BackgroundChangerapplenew/api/xml_getsubcategory.aspx?catid=1";
            HttpGet httpget = new HttpGet(url);

            // Execute HTTP Get Request
            HttpResponse httpResponse = httpclient.execute(httpget);
            responseHolder.setSuccess(false);
            responseHolder.setError(null);
            responseHolder.setBody(null);
            String responseBody = "";

            responseBody = "" + httpResponse.getStatusLine().getStatusCode();
            HttpEntity resEntity = httpResponse.getEntity();
            if (resEntity != null) {
                String response = EntityUtils.toString(resEntity);
                String logMessage = "Response: "+response;
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    responseHolder.setSuccess(true);
                    responseHolder.setBody(response);
                } else {
                    responseHolder.setError(response);
                }
            }



        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A null body here means the network call failed or the status was not 200.
            if(responseHolder.getBody()!=null)
            {
                XmlParser objXml=new XmlParser();
                Document doc=objXml.parse(responseHolder.getBody());

                NodeList node=doc.getElementsByTagName("SubCategory");

                for(int i=0;i<node.getLength();i++)
                {
                    Element e=(Element) node.item(i);
                    BgCategory objSubCategory=new BgCategory();
                    String imageTag=objXml.getValue(e, "Message");
                    // The same early stop as in the image list: a Message containing Error ends
                    // the loop with the categories read so far.
                    if(imageTag.contains("Error"))
                        break;

                    objSubCategory.setSubCategoryId(objXml.getValue(e, "SubcatId"));
                    objSubCategory.setName(objXml.getValue(e, "SubCategoryName"));
                    objSubCategory.setDefaultFlag(objXml.getValue(e, "DefaultFlag"));

                    arrCat.add(objSubCategory);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }else
        {
        // The offline case returns an empty list once this dialog has been posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showNetworkDialog(activity);
            }
        });

        }
        // The client is made for this call alone, so its connections close with it.
        httpclient.getConnectionManager().shutdown();
        return arrCat;
    }
}
