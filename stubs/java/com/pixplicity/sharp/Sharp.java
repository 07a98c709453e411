// Stand-in for the unserved Sharp SVG library (com.pixplicity.sharp): loads an SVG and renders it
// into a SharpDrawable through android.graphics.Path. It reads a small subset: <svg> width, height
// and viewBox; <g>; <rect> (rx, ry), <circle>, <path> with M L H V C Q Z (either case); fill, stroke,
// stroke-width, fill-opacity, stroke-opacity and opacity, as attributes or in style="...";
// colours #rgb, #rrggbb, #aarrggbb and named ones. An element without an id takes its group's.
package com.pixplicity.sharp;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Sharp {
    private static final Pattern PATH_TOKEN =
            Pattern.compile("[MmLlHhVvCcQqZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    private static final String[] STYLE_NAMES =
            {"fill", "stroke", "stroke-width", "fill-opacity", "stroke-opacity", "opacity"};

    private final Element root;
    private OnSvgElementListener listener;

    private Sharp(Element root) {
        this.root = root;
    }

    public static Sharp loadResource(Resources resources, int resId) throws IOException {
        try (InputStream in = resources.openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return loadString(out.toString("UTF-8"));
        }
    }

    public static Sharp loadString(String svg) throws IOException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            if (!"svg".equals(root.getTagName())) {
                throw new IOException("Not an SVG document: <" + root.getTagName() + ">");
            }
            return new Sharp(root);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Failed to parse SVG", e);
        }
    }

    public void setOnElementListener(OnSvgElementListener listener) {
        this.listener = listener;
    }

    /** Renders the SVG now, calling the listener, and returns the recorded drawable. */
    public SharpDrawable getDrawable() {
        float[] viewBox = numbers(root.getAttribute("viewBox"));
        float width = length(root.getAttribute("width"), viewBox.length == 4 ? viewBox[2] : 0f);
        float height = length(root.getAttribute("height"), viewBox.length == 4 ? viewBox[3] : 0f);
        RectF bounds = new RectF(0f, 0f, width, height);
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
        if (listener != null) {
            listener.onSvgStart(canvas, bounds);
        }
        canvas.save();
        if (viewBox.length == 4 && viewBox[2] > 0f && viewBox[3] > 0f) {
            canvas.scale(width / viewBox[2], height / viewBox[3]);
            canvas.translate(-viewBox[0], -viewBox[1]);
        }
        Map<String, String> style = new HashMap<>();
        style.put("fill", "black");
        style.put("stroke", "none");
        renderChildren(root, style, null, canvas, bounds);
        canvas.restore();
        if (listener != null) {
            listener.onSvgEnd(canvas, bounds);
        }
        picture.endRecording();
        return new SharpDrawable(picture);
    }

    private void renderChildren(Element parent, Map<String, String> parentStyle, String parentId, Canvas canvas, RectF bounds) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            Map<String, String> style = styleOf(element, parentStyle);
            String id = element.hasAttribute("id") ? element.getAttribute("id") : parentId;
            Path path = null;
            switch (element.getTagName()) {
                case "g":
                    renderChildren(element, style, id, canvas, bounds);
                    break;
                case "rect":
                    path = new Path();
                    float x = number(element, "x");
                    float y = number(element, "y");
                    RectF rect = new RectF(x, y, x + number(element, "width"), y + number(element, "height"));
                    float rx = number(element, element.hasAttribute("rx") ? "rx" : "ry");
                    float ry = number(element, element.hasAttribute("ry") ? "ry" : "rx");
                    path.addRoundRect(rect, rx, ry, Path.Direction.CW);
                    break;
                case "circle":
                    path = new Path();
                    path.addCircle(number(element, "cx"), number(element, "cy"), number(element, "r"), Path.Direction.CW);
                    break;
                case "path":
                    path = parsePath(element.getAttribute("d"));
                    break;
                default:
                    break;
            }
            if (path != null) {
                draw(id, path, style, canvas, bounds);
            }
        }
    }

    private void draw(String id, Path path, Map<String, String> style, Canvas canvas, RectF bounds) {
        float opacity = opacity(style.get("opacity"));
        for (boolean fill : new boolean[] {true, false}) {
            String color = style.get(fill ? "fill" : "stroke");
            if (color == null || color.equals("none")) {
                continue;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
            int argb = parseColor(color);
            float alpha = Color.alpha(argb) * opacity * opacity(style.get(fill ? "fill-opacity" : "stroke-opacity"));
            paint.setColor((argb & 0x00FFFFFF) | (Math.round(alpha) << 24));
            if (!fill) {
                paint.setStrokeWidth(length(style.get("stroke-width"), 1f));
            }
            Path element = path;
            if (listener != null) {
                RectF elementBounds = new RectF();
                path.computeBounds(elementBounds, true);
                element = listener.onSvgElement(id, path, elementBounds, canvas, bounds, paint);
            }
            if (element != null) {
                canvas.drawPath(element, paint);
                if (listener != null) {
                    listener.onSvgElementDrawn(id, element, canvas, paint);
                }
            }
        }
    }

    private static Map<String, String> styleOf(Element element, Map<String, String> parentStyle) {
        Map<String, String> style = new HashMap<>(parentStyle);
        // Opacity multiplies down the tree rather than being inherited as it is.
        float inheritedOpacity = opacity(parentStyle.get("opacity"));
        style.remove("opacity");
        for (String name : STYLE_NAMES) {
            if (element.hasAttribute(name)) {
                style.put(name, element.getAttribute(name).trim());
            }
        }
        for (String declaration : element.getAttribute("style").split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                style.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
            }
        }
        style.put("opacity", Float.toString(inheritedOpacity * opacity(style.get("opacity"))));
        return style;
    }

    private static Path parsePath(String data) {
        Path path = new Path();
        Matcher matcher = PATH_TOKEN.matcher(data);
        List<String> tokens = new ArrayList<>();
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        float x = 0f, y = 0f, startX = 0f, startY = 0f;
        char command = 'M';
        int i = 0;
        while (i < tokens.size()) {
            String token = tokens.get(i);
            if (Character.isLetter(token.charAt(0))) {
                command = token.charAt(0);
                i++;
                if (command == 'Z' || command == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                    continue;
                }
            }
            boolean relative = Character.isLowerCase(command);
            float ox = relative ? x : 0f;
            float oy = relative ? y : 0f;
            float[] a = new float[arity(command)];
            for (int k = 0; k < a.length; k++) {
                a[k] = Float.parseFloat(tokens.get(i++));
            }
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = ox + a[0];
                    y = oy + a[1];
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a move are lines.
                    command = relative ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + a[0];
                    y = oy + a[1];
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + a[0];
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + a[0];
                    path.lineTo(x, y);
                    break;
                case 'C':
                    path.cubicTo(ox + a[0], oy + a[1], ox + a[2], oy + a[3], ox + a[4], oy + a[5]);
                    x = ox + a[4];
                    y = oy + a[5];
                    break;
                case 'Q':
                    path.quadTo(ox + a[0], oy + a[1], ox + a[2], oy + a[3]);
                    x = ox + a[2];
                    y = oy + a[3];
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported path command " + command);
            }
        }
        return path;
    }

    private static int arity(char command) {
        switch (Character.toUpperCase(command)) {
            case 'H':
            case 'V':
                return 1;
            case 'C':
                return 6;
            case 'Q':
                return 4;
            default:
                return 2;
        }
    }

    private static int parseColor(String color) {
        if (color.length() == 4 && color.charAt(0) == '#') {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    private static float opacity(String value) {
        return value == null || value.isEmpty() ? 1f : Math.max(0f, Math.min(1f, Float.parseFloat(value)));
    }

    private static float number(Element element, String name) {
        return length(element.getAttribute(name), 0f);
    }

    /** A length in user units; a unit suffix such as "px" is dropped and a percentage gives the fallback. */
    private static float length(String value, float fallback) {
        if (value == null || value.isEmpty() || value.endsWith("%")) {
            return fallback;
        }
        return Float.parseFloat(value.replaceAll("[a-zA-Z]+$", "").trim());
    }

    private static float[] numbers(String value) {
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return new float[0];
        }
        String[] parts = trimmed.split("[\\s,]+");
        float[] result = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Float.parseFloat(parts[i]);
        }
        return result;
    }
}
