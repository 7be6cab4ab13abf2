/*
 * Drawing annotation that keeps edits local until save. Colour, contents, opacity, thickness, move
 * and resize change the record and set an edited flag. save then posts the record to the view if
 * it was edited, or asks for a note if not. The constructor and setInfo rebuild two derived
 * structures: pointLists, used only for subtype 10, and a deep snapshot of the paths and bounds
 * that resize scales from. draw converts points to view coordinates on every call and hands them
 * to ShapePainter with a stroke paint.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PdfDrawingAnnot extends PdfAnnot
{
  /**
   * Deep copy made by saveOriginalPaths. resize maps from it, so repeated resizes scale from the
   * same source instead of compounding.
   */
  private PdfDrawingAnnot.DrawingPath[] originalPaths;
  /**
   * Pairs with originalPaths; resize measures its scale factors against this width and height.
   */
  private RectF originalBounds;
  /**
   * Null unless the subtype is 10 and there is at least one path. Each entry's enabled flag is
   * true when its items hold fitted curve points rather than source points.
   */
  private ListFlagInfo[] pointLists;
  /**
   * Set by every mutator and cleared by construction, setInfo and clearEdited. save uses it to
   * choose between posting the record and requesting a note.
   */
  private boolean edited;

  public PdfDrawingAnnot(PageView v, PdfDrawingAnnot.DrawingInfo info)
  {
    super(v, info);

    buildPointLists();
    saveOriginalPaths();
    edited=false;
  }

  /**
   * Copies each point into a new PointF, so later in-place changes by move or resize leave the
   * snapshot intact.
   */
  private void saveOriginalPaths()
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;

    originalBounds = new RectF(info.m_rect);
    originalPaths = new PdfDrawingAnnot.DrawingPath[info.m_paths.length];

    for (int i=0; i < info.m_paths.length; i++)
    {
      int pointCount = info.m_paths[i].m_points.length;
      originalPaths[i] = new PdfDrawingAnnot.DrawingPath();
      originalPaths[i].m_points = new PointF[pointCount];

      for (int j=0; j < pointCount; j++)
        originalPaths[i].m_points[j] = new PointF(info.m_paths[i].m_points[j].x,
                                                  info.m_paths[i].m_points[j].y);
    }
  }

  /**
   * Rounds points to integers. When fitCurve returns null or fewer than four points, the path
   * keeps its source points with enabled false; for example, a three-point fit falls back to the
   * raw path.
   */
  private void buildPointLists()
  {
    pointLists = null;

    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    if (info.m_subType == 10)
    {
      if (info.m_paths.length > 0)
      {
        pointLists = new ListFlagInfo[info.m_paths.length];

        for (int i = 0; i < info.m_paths.length; i++)
        {
          pointLists[i] = new ListFlagInfo();

          PointF[] bezierPts = view.fitCurve(info.m_paths[i].m_points);

          if ((bezierPts == null) || (bezierPts.length < 4))
          {
            // No bezier, use source points
            pointLists[i].enabled = false;
            pointLists[i].items = new ArrayList<Point>();

            for (int j = 0, numPoints = info.m_paths[i].m_points.length; j < numPoints; j++)
            {
              int x = Math.round(info.m_paths[i].m_points[j].x);
              int y = Math.round(info.m_paths[i].m_points[j].y);
              Point pt = new Point(x, y);

              pointLists[i].items.add(pt);
            }
          }
          else
          {
            pointLists[i].enabled = true;
            pointLists[i].items = new ArrayList<Point>();

            for (int j = 0; j < bezierPts.length; j++)
            {
              int x = Math.round(bezierPts[j].x);
              int y = Math.round(bezierPts[j].y);
              Point pt = new Point(x, y);

              pointLists[i].items.add(pt);
            }
          }
        }
      }
    }
  }

  public final int getColor()
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    return info.m_color;
  }

  public final String getContents()
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    return info.m_contents;
  }

  public final double getOpacity()
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    return info.m_opacity;
  }

  /**
   * Returns new PointF objects, so the caller can edit the result without touching the annotation.
   */
  public final PdfDrawingAnnot.DrawingPath[] getPaths()
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;

    PdfDrawingAnnot.DrawingPath[] result = new PdfDrawingAnnot.DrawingPath[info.m_paths.length];
    for (int i=0; i<info.m_paths.length; i++)
    {
      int pointCount = info.m_paths[i].m_points.length;
      result[i] = new PdfDrawingAnnot.DrawingPath();
      result[i].m_points = new PointF[pointCount];

      for (int j=0; j<pointCount; j++)
        result[i].m_points[j] = new PointF( info.m_paths[i].m_points[j].x,
                                            info.m_paths[i].m_points[j].y );
    }

    return result;
  }

  public final void setColor(int c)
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    info.m_color = c;
    edited=true;
  }

  /**
   * Subtypes 6 to 10 each select the shape index passed to ShapePainter; any other subtype draws
   * nothing.
   */
  @Override
  public final void draw(Canvas canvas)
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    int si;

    switch (info.m_subType)
    {
      case 6:
        si = 1;
        break;
      case 7:
        si = 4;
        break;
      case 8:
        si = 2;
        break;
      case 9:
        si = 3;
        break;
      case 10:
        si = 5;
        break;
      default:
        return;
    }

    List<ListFlagInfo> paths = new ArrayList<ListFlagInfo>();

    // Subtype 10 draws from the prepared pointLists and keeps each path's enabled flag. Every
    // other case, including subtype 10 with no pointLists, rounds the raw points and marks them
    // not fitted. Both branches skip empty paths.
    if ((info.m_subType == 10) && (pointLists != null))
    {
      for (int i = 0; i < pointLists.length; i++)
      {
        int numPoints = pointLists[i].items.size();
        if (numPoints > 0)
        {
          ListFlagInfo tempInfo = new ListFlagInfo();
          tempInfo.enabled = pointLists[i].enabled;
          tempInfo.items = new ArrayList<Point>();
          for (int j = 0; j < numPoints; j++)
          {
            Point pt = (Point)pointLists[i].items.get(j);
            pt = view.pageToViewPoint(info.m_pageno, pt.x, pt.y);

            tempInfo.items.add(pt);
          }
          paths.add(tempInfo);
        }
      }
    }
    else
    {
      for (int i = 0; i < info.m_paths.length; i++)
      {
        int numPoints = info.m_paths[i].m_points.length;
        if (numPoints > 0)
        {
          ListFlagInfo tempInfo = new ListFlagInfo();
          tempInfo.enabled = false;
          tempInfo.items = new ArrayList<Point>();
          for (int j = 0; j < numPoints; j++)
          {
            int x = Math.round(info.m_paths[i].m_points[j].x);
            int y = Math.round(info.m_paths[i].m_points[j].y);
            Point pt = new Point(x, y);
            pt = view.pageToViewPoint(info.m_pageno, pt.x, pt.y);

            tempInfo.items.add(pt);
          }
          paths.add(tempInfo);
        }
      }
    }

    // Scales the stroke from page units to view pixels: border 2 with initial scale 144 and scale
    // 1.5 gives 2 * 144 / 72 * 1.5 = 6.
    float borderWidth = (float)info.m_borderWidth * view.getInitialScale() / 72.0f;
    borderWidth *= view.getScale();

    // Only the first path's first and last points move, and only when it has at least two. A width
    // of 6 moves each end by 3 on each axis. Where the two coordinates on an axis are equal, the
    // else branch moves them apart on that axis.
    if ((info.m_subType == 8) ||
        (info.m_subType == 9))
    {
      // Pull both end points in by half the stroke width.
      if (paths.size() > 0)
      {
        ListFlagInfo pointsArray = paths.get(0);
        if (pointsArray.items.size() >= 2)
        {
          Point pt_0 = (Point)pointsArray.items.get(0);
          Point pt_1 = (Point)pointsArray.items.get(pointsArray.items.size() - 1);
          int offset = Math.round(borderWidth / 2.0f);

          if (pt_0.x < pt_1.x)
          {
            pt_0.x += offset;
            pt_1.x -= offset;
          }
          else
          {
            pt_0.x -= offset;
            pt_1.x += offset;
          }

          if (pt_0.y < pt_1.y)
          {
            pt_0.y += offset;
            pt_1.y -= offset;
          }
          else
          {
            pt_0.y -= offset;
            pt_1.y += offset;
          }
        }
      }
    }

    // Maps a percentage to 0–255 with rounding and clamping: 50 gives 127.5 + 0.5 = 128, and 120
    // clamps to 255.
    int opacity = (int)((255.0 * info.m_opacity) / 100.0 + 0.5);
    if (opacity < 0)
      opacity = 0;
    else if (opacity > 255)
      opacity = 255;

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(info.m_color);
    paint.setAlpha(opacity);
    paint.setStrokeWidth(borderWidth);
    // Shape index 5, from subtype 10, gets round caps and joins; the other shapes get butt caps
    // and miter joins.
    if (si == 5)
    {
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setStrokeJoin(Paint.Join.ROUND);
    }
    else
    {
      paint.setStrokeCap(Paint.Cap.BUTT);
      paint.setStrokeJoin(Paint.Join.MITER);
    }

    // requireNonNull throws if the view has no renderer, so draw must not run before one exists.
    ShapePainter shapePainter = new ShapePainter(Objects.requireNonNull(view.renderer), canvas, paint);
    shapePainter.drawShape(si, paths);
  }

  /**
   * Order matters: super.setInfo swaps the record first, so the rebuilt point lists and snapshot
   * come from the new paths.
   */
  @Override
  public final void setInfo(PdfAnnot.PdfAnnotInfo info)
  {
    super.setInfo(info);

    // compute shapes for original points
    buildPointLists();
    saveOriginalPaths();
    edited=false;
  }

  public final void setContents(String c)
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    info.m_contents = c;
    edited=true;
  }

  /**
   * Unlike PdfAnnot.setBorderWidth, this sends nothing to the view; the change reaches it only
   * through save.
   */
  public final void setThickness(float width)
  {
    info.m_borderWidth = width;
    edited=true;
  }

  public final void setOpacity(double opacity)
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    info.m_opacity = opacity;
    edited=true;
  }

  /**
   * Shifts every path point and prepared point by the offset between the new and current top-left
   * corners: moving from (10,10) to (15,30) adds (5,20). originalPaths and originalBounds are not
   * updated, and nothing reaches the view until save.
   */
  @Override
  public void move(Rect res)
  {
    int dx = res.left - info.m_pgeRect.left;
    int dy = res.top  - info.m_pgeRect.top;

    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;
    for (int i=0; i<info.m_paths.length; i++)
    {
      int pointCount = info.m_paths[i].m_points.length;
      for (int j=0; j<pointCount; j++)
        info.m_paths[i].m_points[j].offset(dx, dy);
    }
    info.m_pgeRect = normalizeRect(res);

    if (pointLists != null)
    {
      for (int i = 0; i < pointLists.length; i++)
      {
        int numPoints = pointLists[i].items.size();
        for (int j = 0; j < numPoints; j++)
        {
          Point pt = (Point)pointLists[i].items.get(j);
          pt.offset(dx, dy);
        }
      }
    }

    edited = true;
  }

  /**
   * Returns without change if the path or point counts differ from the snapshot. Otherwise each
   * point goes to the new rectangle's corner plus its offset from the original bounds, scaled per
   * axis. For example, bounds (10,10)-(110,60) resized to (20,20)-(220,120) give factors 2 and 2,
   * so (60,35) becomes (120,70). buildPointLists then refits subtype 10 curves from the moved
   * points.
   */
  @Override
  public void resize(Rect res)
  {
    PdfDrawingAnnot.DrawingInfo info = (PdfDrawingAnnot.DrawingInfo)this.info;

    // Number of paths can't change.
    if (info.m_paths.length != originalPaths.length)
    {
      return;
    }

    // Number of points in each path can't change.
    for (int i = 0; i < info.m_paths.length; i++)
    {
      if (info.m_paths[i].m_points.length != originalPaths[i].m_points.length)
      {
        return;
      }
    }

    Rect normal = normalizeRect(res);
    double distortX = (double)normal.width() / originalBounds.width();
    double distortY = (double)normal.height() / originalBounds.height();

    for (int i = 0; i < info.m_paths.length; i++)
    {
      int pointCount = info.m_paths[i].m_points.length;
      for (int k = 0; k < pointCount; k++)
      {
        info.m_paths[i].m_points[k].x =
          (float)(normal.left + (originalPaths[i].m_points[k].x - originalBounds.left) * distortX);
        info.m_paths[i].m_points[k].y =
          (float)(normal.top + (originalPaths[i].m_points[k].y - originalBounds.top) * distortY);
      }
    }

    info.m_pgeRect = normal;

    // refresh shape
    buildPointLists();

    edited=true;
  }

  /**
   * Draws through the view with the current pointLists, which is null for subtypes other than 10.
   * It then posts the record only if edited; an unedited annotation calls requestNote instead.
   */
  @Override
  public final void save()
  {
    view.drawAnnotation(info, pointLists, true);

    if (edited)
      view.postAnnotMessage(info);
    else
      view.requestNote();
  }

  public final boolean isEdited()
  {
    return edited;
  }

  public final void clearEdited()
  {
    edited = false;
  }

  /**
   * Record for drawing annotations. m_paths holds one point array per stroke, in the page
   * coordinates that draw converts for the view.
   */
  public static class DrawingInfo extends PdfAnnot.PdfAnnotInfo
  {
    public String m_contents;
    public int    m_color;
    public double m_opacity;
    public RectF  m_rect;
    public PdfDrawingAnnot.DrawingPath[] m_paths;
  }

  public static class DrawingPath extends ReaderBase
  {
    public PointF[] m_points;
  }
}
