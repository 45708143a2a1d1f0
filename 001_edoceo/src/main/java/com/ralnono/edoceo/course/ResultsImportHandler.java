/*
 * Imports a student's exported course results over two requests. selectCourse parses a multipart
 * upload by hand for a username, a password and a file, then decodes and checks the file. It finds
 * the matching user entry, puts that user's course titles into the request attribute "courses",
 * and keeps the user node in the profile's temp data. importData then takes that node, finds the
 * chosen course both in the file and among the profile's courses, and hands the enrollment, test
 * attempt and cmi data to the profile. Failures are logged and answered through sendError or
 * sendInfo.
 */
package com.ralnono.edoceo.course;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultsImportHandler extends Handler {

    public int getData(HttpServletRequest request, HttpServletResponse response, StudentProfileImpl profile) {
        return 242;
    }

    public int selectCourse(HttpServletRequest request, HttpServletResponse response, StudentProfileImpl profile) {
        try {
            ServletInputStream in = request.getInputStream();
            // Only multipart/form-data is accepted, and the boundary is everything after
            // "boundary=" in the content type.
            if (request.getContentType() == null || !request.getContentType().toLowerCase().startsWith("multipart/form-data")) {
                Edoceo.getApp().logError(1, "ResultsImportHandler.selectCourse(...) - Bad form content", profile);
                return -1;
            }
            int ind = request.getContentType().indexOf("boundary=");
            String boundary = request.getContentType().substring(ind + 9);

            String username = "", password = "";
            byte[] fileContent = new byte[0];

            final int BUFFER_LENGTH = 16 * 1024;
            byte[] bytes = new byte[BUFFER_LENGTH];
            // Reads the body line by line through a 16 KB buffer; a longer line arrives in several
            // pieces.
            for (int len = in.readLine(bytes, 0, bytes.length); len > -1; len = in.readLine(bytes, 0, BUFFER_LENGTH)) {
                String line = new String(bytes, 0, len);
                // For a plain field, the line after the Content-Disposition header is the blank
                // separator, so the value is the second line read, trimmed of its line ending.
                if (line.indexOf("name=\"username\"") > -1) {
                    in.readLine(bytes, 0, BUFFER_LENGTH);
                    len = in.readLine(bytes, 0, BUFFER_LENGTH);
                    if (len > -1) {
                        username = new String(bytes, 0, len).trim();
                    }
                }
                if (line.indexOf("name=\"password\"") > -1) {
                    in.readLine(bytes, 0, BUFFER_LENGTH);
                    len = in.readLine(bytes, 0, BUFFER_LENGTH);
                    if (len > -1) {
                        password = new String(bytes, 0, len).trim();
                    }
                }
                // For the file field, two lines are skipped, taken to be the part's Content-Type
                // header and the blank separator. Every line up to the next boundary line is then
                // copied raw, line endings included.
                if (line.indexOf("name=\"filename\"") > -1) {
                    in.readLine(bytes, 0, BUFFER_LENGTH);
                    in.readLine(bytes, 0, BUFFER_LENGTH);
                    ByteArrayOutputStream buff = new ByteArrayOutputStream();
                    try {
                        for (len = in.readLine(bytes, 0, BUFFER_LENGTH); len > -1; len = in.readLine(bytes, 0, BUFFER_LENGTH)) {
                            String s = new String(bytes, 0, len);
                            if (s.indexOf(boundary) > -1) {
                                break;
                            }
                            buff.write(bytes, 0, len);
                        }
                    } catch (Throwable e) {
                        Edoceo.getApp().logError(1,
                                new StringBuffer("ResultsImportHandler.selectCourse(...) - ").append(e.toString()).toString(),
                                null);
                        return sendError(request, profile.getCommand(111),
                                profile.getMessage("msg.results.import.file.error"));
                    }
                    // A later filename field replaces an earlier file.
                    fileContent = buff.toByteArray();
                }
            }

            // An empty or missing file stops here, which also keeps getDecodedString from indexing
            // into an empty array.
            if (fileContent.length == 0) {
                return sendInfo(request, profile.getCommand(111),
                        profile.getMessage("msg.results.import.zero.length"));
            }

            String decodedData = getDecodedString(fileContent, profile);
            Document result = XmlUtil.createDocument(decodedData);
            NodeList tmpnodelist = XmlUtil.selectNodeList(result.getDocumentElement(), "users/user");
            Node usernode = null;
            // There is no break, so with repeated names the last matching user wins.
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                if (XmlUtil.getAttributeValue(tmpnodelist.item(i), "name").equals(username)) {
                    usernode = tmpnodelist.item(i);
                }
            }

            if (usernode == null) {
                return sendInfo(request, profile.getCommand(200),
                        profile.getMessage("msg.results.import.unknown.user", new String[]{username}));
            }
            // Plain string comparison with the password element of the user node.
            if (!password.equals(XmlUtil.getElementValue(XmlUtil.selectSingleNode(usernode, "password")))) {
                return sendInfo(request, profile.getCommand(200),
                        profile.getMessage("msg.results.import.bad.password", new String[]{username}));
            }

            tmpnodelist = XmlUtil.selectNodeList(usernode, "courses/course");
            String[] courses = new String[tmpnodelist.getLength()];
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                courses[i] = XmlUtil.getElementValue(XmlUtil.selectSingleNode(tmpnodelist.item(i), "title"));
            }
            request.setAttribute("courses", courses);

            // importData reads element 0 of this array, so selectCourse must run before it for the
            // same profile.
            profile.setTempData(new Object[]{usernode});

            return 243;

        } catch (Exception ex) {
            Edoceo.getApp().logError(1,
                    new StringBuffer("ResultsImportHandler.selectCourse(...) - ").append(ex.toString()).toString(),
                    null);
            return sendError(request, profile.getCommand(111),
                    profile.getMessage("msg.results.import.failed", new String[]{ex.getMessage()}));
        }
    }

    public int importData(HttpServletRequest request, HttpServletResponse response, StudentProfileImpl profile) {
        Object[] obj = profile.getTempData();
        Node usernode = (Node) obj[0];
        if (usernode == null) {
            Edoceo.getApp().logError(1, "ResultsImportHandler.importData(...) - UserNode is null!", null);
            return -1;
        }

        String course = request.getParameter("course");
        if (course == null) {
            return sendError(request, profile.getCommand(111),
                    profile.getMessage("msg.results.import.no.course"));
        }

        try {
            Node coursenode = null;
            NodeList tmpnodelist = XmlUtil.selectNodeList(usernode, "courses/course");
            // There is no break, so the last course with the requested title wins.
            for (int i = 0; i < tmpnodelist.getLength(); i++) {
                if (course.equals(XmlUtil.getElementValue(XmlUtil.selectSingleNode(tmpnodelist.item(i), "title")))) {
                    coursenode = tmpnodelist.item(i);
                }
            }

            if (coursenode == null) {
                return sendError(request, profile.getCommand(111),
                        profile.getMessage("msg.results.import.no.course"));
            }

            // The file's course is matched by title against the profile's own courses; it must
            // exist there and be enabled.
            Course[] userCourses = profile.getCourses();
            Course userCourse = null;
            for (int i = 0; i < userCourses.length; i++) {
                if (userCourses[i].getTitle().equals(XmlUtil.getElementValue(XmlUtil.selectSingleNode(coursenode, "title")))) {
                    userCourse = userCourses[i];
                }
            }
            if (userCourse == null) {
                return sendError(request, profile.getCommand(111),
                        profile.getMessage("msg.results.import.wrong.course"));
            }
            if (!userCourse.isEnabled()) {
                return sendError(request, profile.getCommand(111),
                        profile.getMessage("msg.results.import.disabled.course", new String[]{userCourse.getTitle()}));
            }

            // Inserts run in order: enrollment, then test attempts, then cmi data.
            String xmldata = XmlUtil.getCDataValue(XmlUtil.selectSingleNode(coursenode, "xml_data"));
            boolean absolved = StringUtils.parseBool(XmlUtil.getElementValue(XmlUtil.selectSingleNode(coursenode, "absolved")));
            Date startLearn = StringUtils.parseDate(XmlUtil.getElementValue(XmlUtil.selectSingleNode(coursenode, "startlearn")));
            profile.insertEnrollmentData(xmldata, userCourse, absolved, startLearn);

            // Attempts of all tests are flattened into one table in document order, each row
            // holding pageref, number, created and the attempt's CDATA.
            Vector attemptNodes = new Vector();
            NodeList testlist = XmlUtil.selectNodeList(coursenode, "test_data/test");
            for (int i = 0; i < testlist.getLength(); i++) {
                tmpnodelist = XmlUtil.selectNodeList(testlist.item(i), "attempt");
                for (int j = 0; j < tmpnodelist.getLength(); j++) {
                    attemptNodes.add(tmpnodelist.item(j));
                }
            }
            String[][] data = new String[attemptNodes.size()][4];
            for (int i = 0; i < attemptNodes.size(); i++) {
                Node testnode = (Node) attemptNodes.get(i);
                data[i][0] = XmlUtil.getAttributeValue(testnode, "pageref");
                data[i][1] = XmlUtil.getAttributeValue(testnode, "number");
                data[i][2] = XmlUtil.getAttributeValue(testnode, "created");
                data[i][3] = XmlUtil.getCDataValue(testnode);
            }

            profile.insertTestData(userCourse, data);

            Node cminode = XmlUtil.selectSingleNode(coursenode, "cmi");
            profile.insertCmiData(userCourse, cminode);
        } catch (Exception ex) {
            ex.printStackTrace();
            Edoceo.getApp().logError(1,
                    new StringBuffer("ResultsImportHandler.importData(...) - ").append(ex.toString()).toString(),
                    null);
            return sendError(request, profile.getCommand(111),
                    profile.getMessage("msg.results.import.failed", new String[]{ex.getMessage()}));
        }

        return sendInfo(request, profile.getCommand(111),
                profile.getMessage("msg.results.import.ok", new String[]{course}));
    }

    /**
     * Expects the upload to be the encoded payload, then 20 characters of checksum text, then an
     * optional LF or CRLF, whose length becomes correction. The checksum text is read from the raw
     * bytes before decoding. The whole array is then decoded, and the sum of the decoded payload
     * bytes must equal that checksum, or an IOException carrying the profile's message is thrown.
     */
    private String getDecodedString(byte[] bytes, StudentProfileImpl profile) throws IOException {
        int correction = 0;
        if (bytes[bytes.length - 1] == '\n') {
            if (bytes[bytes.length - 2] == '\r') {
                correction = 2;
            } else {
                correction = 1;
            }
        }
        long decodedCheckSum = StringUtils.parseLong(new String(bytes, bytes.length - 20 - correction, 20));
        bytes = decode(bytes);
        long realCheckSum = countCheckSum(bytes, 0, bytes.length - 20 - correction);

        if (realCheckSum != decodedCheckSum) {
            throw new IOException(profile.getMessage("msg.results.import.security.error"));
        }

        // A payload that starts with "<?xml" (any case) is used whole; otherwise its first 3 bytes
        // are dropped before it is read as UTF-8.
        String expected_header = "<?xml";
        String header = new String(bytes, 0, expected_header.length());
        if (header.equalsIgnoreCase(expected_header)) {
            return new String(bytes, 0, bytes.length - 20 - correction, "UTF-8");
        }
        return new String(bytes, 3, bytes.length - 20 - 3 - correction, "UTF-8");
    }

    /**
     * Rolling XOR: each output byte is the input byte XORed with the top 5 bits of a 32-bit state,
     * so only its low 5 bits can change. The state is then mixed with the sign-extended encoded
     * byte and a chain of left-shift XORs. As a result, each byte's key depends on every encoded
     * byte before it, and decoding must start at the first byte.
     */
    private byte[] decode(byte[] encoded) {
        int xor_val = 0xE7F931C2;
        byte[] to = new byte[encoded.length];
        int from_val;
        int to_val;
        for (int i = 0; i < to.length; i++) {
            from_val = encoded[i];
            to_val = from_val ^ ((xor_val >> 27) & 0x1F);
            xor_val = xor_val ^= from_val;
            xor_val = xor_val ^= xor_val << 5;
            xor_val = xor_val ^= xor_val << 10;
            xor_val = xor_val ^= xor_val << 15;
            xor_val = xor_val ^= xor_val << 20;
            xor_val = xor_val ^= xor_val << 25;
            xor_val = xor_val ^= xor_val << 30;
            to[i] = (byte) to_val;
        }
        return to;
    }

    /**
     * Adds the bytes as signed values, so bytes above 0x7F count as negative. Example: 0x41 and
     * 0xFF give 65 + (-1) = 64.
     */
    private long countCheckSum(byte[] bytes, int offset, int length) {
        long sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += bytes[i];
        }
        return sum;
    }
}
