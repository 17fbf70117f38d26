/*
 * Cursor-style access to a sequence of DeviceSource records: their count, the current position and
 * the current record.
 */
package unnamed;

public interface RecordCursor {
  void close();
  
  int count();
  
  int position();
  
  DeviceSource current();
}
