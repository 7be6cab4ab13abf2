/*
 * Plain holder for one FileSharingService reference, set once at construction.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

final class ServiceRef
{
  final FileSharingService service;
  
  ServiceRef(FileSharingService service)
  {
    this.service = service;
  }
}
