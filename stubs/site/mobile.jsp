<html>
<head><title>mobile</title></head>
<body><p>remote index</p></body>
</html>
