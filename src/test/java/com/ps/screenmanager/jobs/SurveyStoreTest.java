/*
 * Loads the survey list with a location so the location surveys get stored, then reads them back
 * through StorageHelper both as the full list and by id. It checks that the barcode-type
 * descriptions of one survey match in both reads.
 */
package com.ps.screenmanager.jobs;

import static org.junit.Assert.assertEquals;

import com.ps.screenmanager.JobTest;
import com.ps.screenmanager.datastore.StorageHelper;
import com.ps.screenmanager.dto.SurveyBarcode;
import com.ps.screenmanager.dto.Surveydto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The location surveys that the list stores come back from SQLite with their barcode types. */
public class SurveyStoreTest extends JobTest {

    /**
     * Descriptions are kept in the stored order, so the comparison also checks the order.
     */
    private static List<String> barcodes(Surveydto survey) {
        List<String> descriptions = new ArrayList<String>();
        for (SurveyBarcode barcode : survey.getSurveyBarcodeList()) descriptions.add(barcode.getDescription());
        return descriptions;
    }

    @Test
    public void aStoredSurveyReadsBackItsBarcodeTypesInTheListAndById() {
        placeAt(40.758, -73.9855);
        openSurveys(signIn(EMAIL, PASSWORD));
        Surveydto cereal = null;
        // Keeps the last survey with that subject; if none matches, cereal stays null and the id
        // lookup below throws NullPointerException.
        for (Surveydto survey : new StorageHelper(RuntimeEnvironment.getApplication()).getLbsSurveyData())
            if (survey.getSubject().equals("Cereal price check")) cereal = survey;
        List<String> types = Arrays.asList("Corn flakes box", "Oat cereal box");
        assertEquals(types, barcodes(cereal));
        assertEquals(types, barcodes(new StorageHelper(RuntimeEnvironment.getApplication()).getLbsSurveybyID(cereal.getLbsId())));
    }
}
