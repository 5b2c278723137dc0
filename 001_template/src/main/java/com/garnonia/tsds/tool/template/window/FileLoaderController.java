package com.garnonia.tsds.tool.template.window;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @Package: com.garnonia.tsds.tool.template.window
 * @ClassName: FileLoaderController
 */
@Controller
@RequestMapping("/template")
public class FileLoaderController {
}
